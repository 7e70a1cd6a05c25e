package app.bigfile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.appcompat.app.AppCompatActivity;

import app.files.browse.FileInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    private static PackageInfo packageInfo(String name, int version) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // nonLocalizedLabel gives the package a label without needing resources.
        info.applicationInfo.nonLocalizedLabel = name;
        return info;
    }

    private FileInfo scannedApk(String name, int version) throws IOException {
        File apk = folder.newFile(name + version + ".apk");
        // Makes the package manager return this info for the path; the file itself stays empty.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), packageInfo(name, version));
        FileInfo file = new FileInfo(apk);
        // scanApk sets file.kind from the archive and the installed packages.
        ApkFileType.scanApk(app, file, apk.getPath());
        return file;
    }

    @Test
    public void apkKindComparesTheArchiveWithTheInstalledVersion() throws IOException {
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.app", 5));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        ApkFileType obsolete = new ApkFileType(activity, 0, 0);
        ImageFileType notInstalled = new ImageFileType(activity, 0, 0);

        // Against installed version 5: archives at 4 and 5 get kind 3, the newer 6 gets kind 2,
        // and an uninstalled package gets kind 1.
        int[] kinds = {scannedApk("com.example.app", 4).kind, scannedApk("com.example.app", 5).kind,
                scannedApk("com.example.app", 6).kind, scannedApk("com.example.other", 1).kind};

        assertEquals(3, kinds[0]);
        assertEquals(3, kinds[1]);
        assertEquals(2, kinds[2]);
        assertEquals(1, kinds[3]);
        // ApkFileType takes only kind 3; ImageFileType takes kinds 2 and 1, never 3.
        assertTrue(obsolete.acceptsType(3) && !obsolete.acceptsType(2) && !obsolete.acceptsType(1));
        assertTrue(notInstalled.acceptsType(2) && notInstalled.acceptsType(1) && !notInstalled.acceptsType(3));
    }

    @Test
    public void emptyFolderWalkSkipsCacheFilesHiddenFilledAndUnreadableFolders() throws IOException {
        File root = folder.getRoot();
        // Only a/empty should be found. a/cache, b/Files, .hidden/empty and c (which holds a
        // 10-byte file) are all left out, and so are the parents a and b.
        new File(root, "a/empty").mkdirs();
        new File(root, "a/cache").mkdirs();
        new File(root, "b/Files").mkdirs();
        new File(root, ".hidden/empty").mkdirs();
        new File(root, "c").mkdirs();
        Files.write(new File(root, "c/note.txt").toPath(), new byte[10]);

        EmptyFolderType card = new EmptyFolderType(app, 0, 0);
        // skipHidden keeps the walk out of .hidden.
        card.collectFiles(root, card.skipHidden());
        // listFiles returning null stands for an unreadable folder; the walk must add nothing for
        // it and not throw.
        card.collectFiles(new File(root, "unreadable") {
            @Override
            public File[] listFiles() {
                return null;
            }
        }, false);

        List<String> found = new ArrayList<>();
        for (FileInfo item : card.items) {
            found.add(item.getPath());
        }
        assertEquals(1, found.size());
        assertEquals(new File(root, "a/empty").getPath(), found.get(0));
    }
}
