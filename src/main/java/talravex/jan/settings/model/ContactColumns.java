package talravex.jan.settings.model;

import android.net.Uri;

/**
 * One phone row of the contacts list, as ContactsFragment fills it: the row's string values plus
 * the contact's lookup Uri. Fields are public as well as reachable through accessors.
 */
public class ContactColumns {
    public String lookupKey;
    public String displayName;
    public String displayNumber;
    public String id;
    /**
     * Has a setter but no getter, and toString leaves it out.
     */
    public String photoUri;
    public Uri uri;

    public Uri getUri() {
        return uri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    /**
     * Leaves out uri and photoUri. Labels use m-prefixed names that differ from the fields.
     */
    @Override
    public String toString() {
        return "ModelContact{" + "mId='" + id + '\''
               + ", mLookupKey='" + lookupKey + '\'' + ", mDisplayName='"
               + displayName + '\'' + ", mDisplayNumber='" + displayNumber + '\'' + '}';
    }


    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
