package talravex.jan.settings.model;

import android.net.Uri;

/**
 * Holds the string values named ...Index plus a Uri. Fields are public as well as reachable
 * through accessors.
 */
public class ContactColumns {
    public String lookupKeyIndex;
    public String displayNameIndex;
    public String displayNumberIndex;
    public String idIndex;
    /**
     * Has a setter but no getter, and toString leaves it out.
     */
    public String extraIndex;
    public Uri uri;

    public Uri getUri() {
        return uri;
    }

    public String getDisplayNameIndex() {
        return displayNameIndex;
    }

    public void setIdIndex(String idIndex) {
        this.idIndex = idIndex;
    }

    public String getIdIndex() {
        return idIndex;
    }

    public String getLookupKeyIndex() {
        return lookupKeyIndex;
    }

    /**
     * Leaves out uri and extraIndex. Labels use m-prefixed names that differ from the fields.
     */
    @Override
    public String toString() {
        return "ModelContact{" + "mIdIndex='" + idIndex + '\''
               + ", mLookupKeyIndex='" + lookupKeyIndex + '\'' + ", mDisplayNameIndex='"
               + displayNameIndex + '\'' + ", mDisplayNumberIndex='" + displayNumberIndex + '\'' + '}';
    }


    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setDisplayNumberIndex(String displayNumberIndex) {
        this.displayNumberIndex = displayNumberIndex;
    }

    public String getDisplayNumberIndex() {
        return displayNumberIndex;
    }

    public void setLookupKeyIndex(String lookupKeyIndex) {
        this.lookupKeyIndex = lookupKeyIndex;
    }

    public void setExtraIndex(String extraIndex) {
        this.extraIndex = extraIndex;
    }

    public void setDisplayNameIndex(String displayNameIndex) {
        this.displayNameIndex = displayNameIndex;
    }
}
