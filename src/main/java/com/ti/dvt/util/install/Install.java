package com.ti.dvt.util.install;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

/**
 * The <i>Install</i> class is the constant definition places for the DVT
 * installation folder name on the target system.
 */
public class Install
{
    /** Name of the TI folder. */
    private static final String     TI_DIRECTORY_NAME               = "ti"; //$NON-NLS-1$

    /** Name of the DVT folder. */
    private static final String     DVT_DIRECTORY_NAME              = "dvt"; //$NON-NLS-1$

    /** Default version suffix of the DVT folder. */
    private static final String     DEVELOPMENT_VERSION             = "_{version}.{timestamp}"; //$NON-NLS-1$

    /** The location of the installation. */
    private static String           m_installDirectory;

    /** The location of the base DVT folder. */
    private static String           m_baseDirectory;

    /** The locations of the DVT installation. */
    private static HashMap<Class<?>, String> m_dvtDirectory          = new HashMap<Class<?>, String>();

    /** The location of the debugserver folder. */
    private static String           m_debugServerDirectory;

    /** The locations of the USER DVT folders. */
    private static String           m_userTempDirectory;

    private static String           m_userDirectory;

    private static String           m_workspaceDirectory;

    /**
     * Sets the location of the root installation folder.
     *
     * @param installDirectory
     *            Root folder of the installation location
     */
    public static synchronized void setInstallDirectory(String installDirectory)
    {

        if (m_installDirectory == null)
        {
            // First time set. Save it as a canonical path.

            try
            {
                // Only the first call takes effect. On success the path is canonical and ends with
                // a separator. On IOException the argument is stored unchanged, without an added
                // separator.
                m_installDirectory = new File(installDirectory).getCanonicalPath() + File.separator;
            } catch (IOException e)
            {
                m_installDirectory = installDirectory;
            }
        }
    }

    /**
     * Obtains the location of the installation directory.
     *
     * @return String Root of the installation folder path including trailing /
     */
    public static String getInstallDirectory()
    {
        return m_installDirectory;
    }

    /**
     * Sets the location of the base folder. Only the first call has an effect.
     *
     * @param baseDirectory
     *            path to the base directory
     */
    public static synchronized void setBaseDirectory(String baseDirectory)
    {
        if (m_baseDirectory == null)
        {
            // First time set. Save it as a canonical path.

            try
            {
                // Same rule as the install directory: the first call wins, and only the canonical
                // form gets a trailing separator.
                m_baseDirectory = new File(baseDirectory).getCanonicalPath() + File.separator;
            } catch (IOException e)
            {
                m_baseDirectory = baseDirectory;
            }
        }
    }

    /**
     * Obtains the location of the base DVT installation directory.
     *
     * @return String Root of the installation directory path with trailing /
     */
    public static String getBaseDirectory()
    {
        return m_baseDirectory;
    }

    /**
     * Method get the most recent based on the version number.
     *
     * @return String Path to the newest DVT installation
     */
    static String getNewestDVTDirectory()
    {
        File baseDir = new File(getBaseDirectory());
        if (!baseDir.isDirectory())
        {
            return null;
        }

        File[] files = baseDir.listFiles();
        // Start below any packed value, so the first parsed folder always wins. Every parsed field
        // is non-negative, so every packed value is at least 0.
        long newest = -1;
        File dirNewest = null;
        for (int i = 0; i < files.length; i++)
        {
            File child = files[i];
            if (child.isDirectory())
            {
                // We only consider directories that start with "dvt_".
                String name = child.getName();
                if (name.startsWith("dvt_"))
                {
                    // Expected format: dvt_x.y.z.t
                    String version = name.substring(4);
                    String[] versionFields = version.split("\\.");
                    // Names without exactly four dot-separated fields, such as dvt_1.2.3, are
                    // skipped rather than treated as older versions.
                    if (versionFields.length == 4)
                    {
                        // There are 4 version fields (major, minor, revision,
                        // timestamp).
                        long lver = 0;
                        try
                        {
                            // Pack major, minor and revision into the high
                            // bits; the timestamp fills the low 40 bits.
                            lver += Long.parseLong(versionFields[0]) << 52;
                            lver += Long.parseLong(versionFields[1]) << 46;
                            lver += Long.parseLong(versionFields[2]) << 40;
                            lver += Long.parseLong(versionFields[3]);
                            // The comparison is strict, so when two folders pack to the same
                            // value, the one listed first by listFiles is kept.
                            if (lver > newest)
                            {
                                // We have a newer version.
                                newest = lver;
                                dirNewest = child;
                            }
                        } catch (NumberFormatException e)
                        {
                            // Unexpected format. We'll ignore.
                        }
                    }
                }
            }
        }

        String strDir = null;
        if (dirNewest != null)
        {
            // Return the path to the newest version found.
            strDir = dirNewest.getPath() + File.separatorChar;
        }

        return strDir;
    }

    /**
     * Obtains the newest DVT installation directory in the target system.
     *
     * @return String Root of the latest DVT installation folder path, or null
     *         if none.
     */

    public static String getDVTDirectory()
    {
        return getDVTDirectory(null);
    }

    /**
     * Obtains the DVT installation directory in the target system that matches
     * the offering of the given class, or null if none.
     *
     * @param callingClass
     *            Class that wants the DVT root.
     * @return String Root of the DVT installation folder path, or null.
     */
    public static String getDVTDirectory(Class<?> callingClass)
    {
        String dvtDirectory = null;

        // A null class gets a result that is never cached. A cached entry whose class name starts
        // with com.ti.dvt.datamodel overrides the null-key lookup. If several such entries exist,
        // the last one in HashMap iteration order wins.
        if (callingClass == null)
        {
            // Use default (as advised by the data model)
            dvtDirectory = m_dvtDirectory.get(callingClass);

            for (Class<?> candidate : m_dvtDirectory.keySet())
            {
                if (candidate.getName().startsWith("com.ti.dvt.datamodel")) //$NON-NLS-1$
                {
                    dvtDirectory = m_dvtDirectory.get(candidate);
                }
            }

            // If there is still not a default one, then use the newest
            if (dvtDirectory == null)
            {
                // This rescans the base folder on every call that reaches it.
                dvtDirectory = getNewestDVTDirectory();
            }
        }
        else
        {
            dvtDirectory = m_dvtDirectory.get(callingClass);
            if (dvtDirectory == null)
            {
                String baseDir = getBaseDirectory();
                String version = DEVELOPMENT_VERSION;

                // See if we can deduce if we're running a packaged version
                // or if we're running straight from the Workspace.
                // Find the version by looking at the bundle where this class
                // resides. The bundle is identified by its .jar name. The location is a URL, so
                // %20 and the like are decoded first.
                URL location = callingClass.getProtectionDomain().getCodeSource().getLocation();
                File jarFile;
                try
                {
                    jarFile = new File(location.toURI());
                } catch (Exception e)
                {
                    jarFile = new File(location.getFile());
                }
                String jarName = jarFile.getName();
                int versionIndex = jarName.lastIndexOf('_');
                // Climb toward the root until a name contains an underscore. The root has an empty
                // name, which ends the loop. DEVELOPMENT_VERSION is then kept.
                while ((versionIndex < 0) && (jarName.length() > 0))
                {
                    // The name doesn't have an underscore. This might be a
                    // directory. Use the parent name until we get there.
                    jarFile = jarFile.getParentFile();
                    jarName = jarFile.getName();
                    versionIndex = jarName.lastIndexOf('_');
                }

                if (jarName.length() > 0)
                {
                    // Found a parent name with an underscore.
                    if (jarFile.isFile())
                    {
                        // This was the bundle name. Retain only the version
                        // between the underscore and the .jar extension.
                        version = jarName.substring(versionIndex, jarName.lastIndexOf('.'));
                    }
                    else
                    {
                        // We are running from the Workspace code
                        // (resides in a directory named <jarName>). Use the
                        // jarName (which has the suffix).
                        version = jarName.substring(versionIndex);
                    }
                }

                dvtDirectory = baseDir + DVT_DIRECTORY_NAME + version + File.separatorChar;

                // There are two conditions to meet: the correct version is used. And the
                // dvtDirectory should point to an existing folder.
                File dvtDir = new File(dvtDirectory);
                // The unversioned fallback is not checked for existence. It is used as is.
                if (!dvtDir.exists())
                {
                    // Try setting the directory to 'dvt' without a version.
                    dvtDirectory = baseDir + DVT_DIRECTORY_NAME + File.separatorChar;
                }

                // The result is cached per class, including the fallback. Later calls do not
                // recheck the file system even if the versioned folder appears.
                m_dvtDirectory.put(callingClass, dvtDirectory);
            }
        }

        return dvtDirectory;
    }

    /**
     * Obtains the C6FloCB installation directory.
     *
     * @return always null
     */
    public static String getC6FloDirectory()
    {
        return null;
    }

    /**
     * Sets the location of the debugserver folder.
     *
     * @param debugServerDirectory
     *            Debug Server folder location
     */
    public static synchronized void setDebugServerDirectory(final String debugServerDirectory)
    {

        if (m_debugServerDirectory == null)
        {
            // First time set. Save it as a canonical path.

            try
            {
                // The first call wins. The raw argument is stored if canonicalization fails.
                m_debugServerDirectory = new File(debugServerDirectory).getCanonicalPath() + File.separator;
            } catch (IOException e)
            {
                m_debugServerDirectory = debugServerDirectory;
            }
        }
    }

    /**
     * Obtains the location of the debugserver installation directory.
     *
     * @return String Root of the installation folder path including trailing /
     */
    public static String getDebugServerDirectory()
    {
        return m_debugServerDirectory;
    }

    /**
     * Sets the location of the root of the user DVT folder. It appends
     * "/dvt/" to the specified location before setting it.
     *
     * @param userTempDirectory
     *            user DVT root folder location
     */
    public static void setUserTempDirectory(String userTempDirectory)
    {
        try
        {
            userTempDirectory = new File(userTempDirectory).getCanonicalPath();
        } catch (IOException e)
        {
            // Keep the path as given
        }

        // Unlike the install and base setters, every call overwrites the value, and "dvt" plus a
        // separator is always appended.
        m_userTempDirectory = userTempDirectory + File.separatorChar + DVT_DIRECTORY_NAME + File.separatorChar;
    }

    /**
     * Obtains the temporary location of the user's DVT working folder. This is
     * an OS-dependent folder, inferred from the user's HOME folder:
     *   Windows: "<home>\ti\dvt\"
     *   Others: "<home>/.ti/dvt/"
     *
     * @return String Root of the user DVT folder in temporary folder
     */
    public static String getUserTempDirectory()
    {
        if (m_userTempDirectory == null)
        {
            // Inferred from the user's HOME directory
            String userDir = System.getProperty("user.home"); //$NON-NLS-1$

            String tiDir = TI_DIRECTORY_NAME;
            if (!System.getProperty("os.name").contains("Windows")) //$NON-NLS-1$
            {                                                       //$NON-NLS-2$
                // Outside Windows the TI folder is hidden.
                tiDir = "." + TI_DIRECTORY_NAME;
            }
            // Strip a leading 'file:/' from user.home.
            if (userDir.indexOf("file:/") == 0)
            { //$NON-NLS-1$
                int index;
                if (System.getProperty("os.name").contains("Windows"))
                {
                    // Skip "file:/" and keep the drive, so "file:/C:/Users/x" becomes
                    // "C:/Users/x". On other systems index 5 keeps the leading slash:
                    // "file:/home/x" becomes "/home/x".
                    index = 6;
                }
                else
                {
                    index = 5;
                }
                userDir = userDir.substring(index);
            }
            if (File.separator.equals("\\"))
            { //$NON-NLS-1$
                // In a regex replacement a backslash must be escaped, so "\\\\" inserts a single
                // backslash.
                userDir = userDir.replaceAll("/", "\\\\"); //$NON-NLS-1$
            }

            // Add a separator only when missing, so the tiDir append never doubles it.
            if (userDir.charAt(userDir.length() - 1) != File.separatorChar)
            {
                userDir = userDir + File.separatorChar;
            }

            // Apply <userhome>/.ti/dvt/
            userDir = userDir + tiDir + File.separatorChar + DVT_DIRECTORY_NAME + File.separatorChar;

            // The value is computed once and cached. A later setUserTempDirectory still overwrites
            // it.
            m_userTempDirectory = userDir;
        }

        return m_userTempDirectory;
    }

    /**
     * Sets the location of the root of the user's DVT folder. It appends
     * "/dvt/" to the specified location before setting it.
     *
     * @param userDirectory
     *            user DVT root folder location
     */
    public static void setUserDirectory(String userDirectory)
    {
        try
        {
            userDirectory = new File(userDirectory).getCanonicalPath();
        } catch (IOException e)
        {
            // Keep the path as given
        }

        // Every call overwrites the value, and "dvt" plus a separator is appended.
        m_userDirectory = userDirectory + File.separatorChar + DVT_DIRECTORY_NAME + File.separatorChar;
    }

    /**
     * Obtains the location of the user's DVT working folder such as projects and
     * files. It is inferred from the user's HOME folder as "<home>/ti/dvt/".
     *
     * @return String Root of the user DVT folder
     */
    public static String getUserDirectory()
    {
        if (m_userDirectory == null)
        {
            // Inferred from the user's HOME directory
            String userDir = System.getProperty("user.home"); //$NON-NLS-1$

            // Strip a leading 'file:/' from user.home.
            if (userDir.indexOf("file:/") == 0)
            { //$NON-NLS-1$
                int index;
                if (System.getProperty("os.name").contains("Windows"))
                {
                    index = 6;
                }
                else
                {
                    index = 5;
                }
                // Same "file:/" stripping as in getUserTempDirectory. Here the ti folder is never
                // hidden, on any OS.
                userDir = userDir.substring(index);
            }
            if (File.separator.equals("\\"))
            { //$NON-NLS-1$
                userDir = userDir.replaceAll("/", "\\\\"); //$NON-NLS-1$
            }

            if (userDir.charAt(userDir.length() - 1) != File.separatorChar)
            {
                userDir = userDir + File.separatorChar;
            }

            // Apply <userhome>/ti/dvt/
            userDir = userDir + TI_DIRECTORY_NAME + File.separatorChar + DVT_DIRECTORY_NAME + File.separatorChar;

            m_userDirectory = userDir;
        }

        return m_userDirectory;
    }

    /**
     * Sets the location of the workspace.
     *
     * @param workspaceDirectory
     *            Workspace directory
     */
    public static void setWorkspaceDVTDirectory(String workspaceDirectory)
    {
        // Only the first call takes effect, and it is canonicalized like the other first-call
        // setters.
        if (m_workspaceDirectory == null)
        {

            try
            {
                m_workspaceDirectory = new File(workspaceDirectory).getCanonicalPath() + File.separator;
            } catch (IOException e)
            {
                m_workspaceDirectory = workspaceDirectory;
            }
        }
    }

    /**
     * Obtains the location of the DVT directory for the workspace.
     *
     * @return String Root of the workspace DVT folder path including trailing /
     */
    public static String getWorkspaceDVTDirectory()
    {
        // If not yet set use the user temp dir as a default
        if (m_workspaceDirectory == null)
        {
            // The fallback is stored, so any later setWorkspaceDVTDirectory call is ignored.
            m_workspaceDirectory = getUserTempDirectory();
        }

        return m_workspaceDirectory;
    }

}
