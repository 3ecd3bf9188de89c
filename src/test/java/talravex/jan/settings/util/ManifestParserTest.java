package talravex.jan.settings.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManifestParserTest {

    /**
     * The build's own binary manifest, as aapt compiled src/main/AndroidManifest.xml into
     * resources.ap_.
     */
    @Test
    public void decodesTheBuildsBinaryManifest() throws Exception {
        Properties config = new Properties();
        try (InputStream in = getClass().getClassLoader()
                .getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        ByteArrayOutputStream manifest = new ByteArrayOutputStream();
        try (ZipFile apk = new ZipFile(config.getProperty("android_resource_apk"));
             InputStream in = apk.getInputStream(apk.getEntry("AndroidManifest.xml"))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                manifest.write(buffer, 0, n);
            }
        }

        String xml = new ManifestParser(RuntimeEnvironment.getApplication()).parse(manifest.toByteArray());

        assertTrue(xml, xml.contains("\n<manifest\n    xmlns:android=\"http://schemas.android.com/apk/res/android\""));
        assertTrue(xml, xml.contains("\n    package=\"talravex.jan.settings\""));
        assertTrue(xml, xml.contains("\n        <activity\n            android:name=\".activities.MenuActivity\""));
        assertTrue(xml, xml.contains("<uses-permission\n        android:name=\"android.permission.READ_LOGS\" />"));
        assertTrue(xml, xml.contains("android:minSdkVersion=\"14\""));
        assertTrue(xml, xml.contains("</application>\n</manifest>"));
    }
}
