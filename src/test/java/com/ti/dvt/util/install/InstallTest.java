/*
 * Tests Install's folder settings against a temporary home and base folder. The tests expect every
 * path to be canonical and to end in a separator, the first setter call to be kept, user folders
 * to default under user.home, the newest dvt_ version folder to be chosen, and a class's version
 * to be read from the name of the folder or jar it was loaded from. The setup points user.home at
 * the temporary home before Install is used and sets the base directory once for all tests.
 */
package com.ti.dvt.util.install;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallTest
{
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static String home;
    private static String base;

    /** Loaded anew from a versioned folder or jar, so that its code source names the version. */
    public static class Probe
    {
    }

    @BeforeClass
    public static void setHomeAndBase() throws Exception
    {
        // The canonical path plus a trailing separator has the form Install's getters are expected
        // to return, so plain string equality works in the asserts.
        home = tmp.newFolder("home").getCanonicalPath() + File.separator;
        System.setProperty("user.home", home);
        base = tmp.newFolder("base").getCanonicalPath() + File.separator;
        // base + "../base" canonicalizes back to base, so the later assert that getBaseDirectory
        // equals base shows both canonicalization and that this first call is the one kept.
        Install.setBaseDirectory(base + "../base");
    }

    @Test
    public void foldersAreCanonicalFirstSetWinsAndDefaultFromUserHome() throws Exception
    {
        // "../inst/./" canonicalizes to the sibling folder inst; the second call with base is
        // expected to change nothing.
        Install.setInstallDirectory(base + "../inst/./");
        Install.setInstallDirectory(base);
        Install.setDebugServerDirectory(base + "../ds");
        Install.setDebugServerDirectory(base);
        Install.setBaseDirectory(home);

        assertEquals(base, Install.getBaseDirectory());
        assertEquals(new File(base, "../inst").getCanonicalPath() + File.separator, Install.getInstallDirectory());
        assertEquals(new File(base, "../ds").getCanonicalPath() + File.separator, Install.getDebugServerDirectory());
        // No user or temp folder was set, so the expected defaults are built from user.home:
        // "ti/dvt/" for the user folder and ".ti/dvt/" for the temp and workspace folders.
        assertEquals(home + "ti/dvt/", Install.getUserDirectory());
        assertEquals(home + ".ti/dvt/", Install.getUserTempDirectory());
        assertEquals(home + ".ti/dvt/", Install.getWorkspaceDVTDirectory());
        Install.setWorkspaceDVTDirectory(base);
        // The workspace folder was already read, and the expected value shows that the later
        // setter call leaves it unchanged.
        assertEquals(home + ".ti/dvt/", Install.getWorkspaceDVTDirectory());
        Install.setUserDirectory(base + "../u");
        // The user folder setter does take effect here, and "/dvt/" is expected to be appended to
        // the canonical path.
        assertEquals(new File(base, "../u").getCanonicalPath() + "/dvt/", Install.getUserDirectory());
    }

    @Test
    public void newestDVTDirectoryComparesFourVersionFields() throws Exception
    {
        for (String name : new String[] {"dvt_1.2.3.400", "dvt_1.10.0.1", "dvt_2.0.0", "dvt_3.x.0.0", "dvt"})
        {
            new File(base, name).mkdir();
        }
        new File(base, "dvt_9.0.0.0").createNewFile();

        assertEquals(base + "dvt_1.10.0.1/", Install.getDVTDirectory());
    }

    @Test
    public void classDirectoryComesFromItsFolderOrJarNameElseDvtAndIsCached() throws Exception
    {
        String entry = "com/ti/dvt/util/install/InstallTest$Probe.class";
        File folder = tmp.newFolder("plugin_1.2.3.4");
        File classFile = new File(folder, entry);
        classFile.getParentFile().mkdirs();
        Files.copy(InstallTest.class.getResourceAsStream("InstallTest$Probe.class"), classFile.toPath());
        File jar = new File(tmp.getRoot(), "plugin_0.9.0.1.jar");
        // A folder name with a space checks that such a path still lets the version be read from
        // the jar name.
        File jarInSpacedFolder = new File(tmp.newFolder("my plugins"), "plugin_0.8.0.1.jar");
        for (File file : new File[] {jar, jarInSpacedFolder})
        {
            JarOutputStream jarOut = new JarOutputStream(new FileOutputStream(file));
            jarOut.putNextEntry(new ZipEntry(entry));
            jarOut.write(Files.readAllBytes(classFile.toPath()));
            jarOut.close();
        }
        new File(base, "dvt_1.2.3.4").mkdir();
        new File(base, "dvt_0.9.0.1").mkdir();
        new File(base, "dvt_0.8.0.1").mkdir();

        Class<?> fromFolder = probeFrom(folder);
        assertEquals(base + "dvt_1.2.3.4/", Install.getDVTDirectory(fromFolder));
        assertEquals(base + "dvt_0.9.0.1/", Install.getDVTDirectory(probeFrom(jar)));
        assertEquals(base + "dvt_0.8.0.1/", Install.getDVTDirectory(probeFrom(jarInSpacedFolder)));
        // InstallTest comes from the build's class folder, whose name has no version, so the plain
        // dvt folder is expected.
        assertEquals(base + "dvt/", Install.getDVTDirectory(InstallTest.class));
        new File(base, "dvt_1.2.3.4").delete();
        // The folder is gone, yet the same class still maps to it, which shows the result is
        // cached per class rather than looked up on disk again.
        assertEquals(base + "dvt_1.2.3.4/", Install.getDVTDirectory(fromFolder));
    }

    private static Class<?> probeFrom(File location) throws Exception
    {
        // With a null parent the loader cannot delegate to the application class path, so it
        // defines Probe itself from location and the class's code source is that location.
        return new URLClassLoader(new URL[] {location.toURI().toURL()}, null).loadClass(Probe.class.getName());
    }
}
