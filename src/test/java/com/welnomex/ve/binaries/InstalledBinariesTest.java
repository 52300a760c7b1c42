/*
 * Drives the installed-binaries servlet through its tree, file-detail and comparison pages for two
 * registered servers. It checks which page the servlet forwards to and what it leaves in the
 * session and the request. The class setup registers the servers and writes their jar files once.
 * The helper serve reuses a session, so a later request sees what an earlier one stored, such as
 * the file system bean kept under "binaryAnalysis" plus the server key. Tests then read that bean
 * directly instead of parsing pages.
 */
package com.welnomex.ve.binaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welnomex.command.DataCollector;
import com.welnomex.octigate.runtime.RemoteFileBean;
import com.welnomex.octigate.runtime.RemoteFileSystemBean;
import com.welnomex.ve.TestSupport;
import com.welnomex.ve.heap.DataCollectorServers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The installed binaries of servers 7202 and 7203: the folders of their data collector
 * stand-ins, which hold lib/a.jar alike, lib/b.jar of other sizes, lib/c.jar on 7202 only and
 * lib/d.jar on 7203 only.
 */
public class InstalledBinariesTest {

    /**
     * Server keys returned by DataCollectorServers.add. They are set once in files() and used by
     * each test as the "server" and "targetserver" parameters.
     */
    static String master;
    static String target;

    /**
     * Writes a zero-filled file of the given byte count, so the two copies of b.jar differ only in
     * length (200 against 300). The fixed modification time keeps the timestamps of both probes
     * alike.
     */
    static void write(String probe, String name, int size) throws Exception {
        File file = new File(DataCollector.filesFolder(), probe + "/lib/" + name);
        // Creates the probe's lib folder on the first write into it.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(1000000000000L);
    }

    @BeforeClass
    public static void files() throws Exception {
        master = DataCollectorServers.add(7202, "4712");
        target = DataCollectorServers.add(7203, "4713");
        // The two folder names pair the server numbers and process ids passed to add above.
        for (String probe : new String[] {"PRB7202.4712", "PRB7203.4713"}) {
            // Deletes files left by earlier runs, so each lib folder holds only the jars written
            // below. listFiles returns null when the folder does not exist yet, and the
            // conditional turns that into an empty array.
            for (File old : new File(DataCollector.filesFolder(), probe + "/lib").listFiles() == null
                    ? new File[0] : new File(DataCollector.filesFolder(), probe + "/lib").listFiles()) {
                old.delete();
            }
            write(probe, "a.jar", 100);
        }
        write("PRB7202.4712", "b.jar", 200);
        write("PRB7203.4713", "b.jar", 300);
        write("PRB7202.4712", "c.jar", 10);
        write("PRB7203.4713", "d.jar", 20);
    }

    /** The request served, with the page it was forwarded to as its attribute "forwardedUrl". */
    static MockHttpServletRequest serve(MockHttpSession session, String pathInfo, String... params) throws Exception {
        MockHttpServletRequest request = TestSupport.request("GET", "/binaries", pathInfo, params);
        request.setSession(session);
        // The response is kept only for its forwarded URL. It is copied onto the request, so
        // callers can check both the page and the servlet's request attributes from the one object
        // returned.
        MockHttpServletResponse response = TestSupport.serve(new InstalledBinariesServlet(), request);
        request.setAttribute("forwardedUrl", response.getForwardedUrl());
        return request;
    }

    @Test
    public void theTreeListsTheJarsAndAFileShowsItsDetails() throws Exception {
        MockHttpSession session = TestSupport.login("admin");
        // The first details request names no file; the servlet builds the master's file tree and
        // stores it in the session.
        MockHttpServletRequest request = serve(session, "/details", "group", DataCollectorServers.GROUP, "server", master);
        assertEquals("/en/binaries/index.jsp", request.getAttribute("forwardedUrl"));
        RemoteFileSystemBean fs = (RemoteFileSystemBean) session.getAttribute("binaryAnalysis" + master);
        // The first root entry is the lib folder. It holds a.jar, b.jar and c.jar from the
        // master's folder, hence three children.
        RemoteFileBean lib = fs.getRootBinaries()[0];
        assertEquals("lib", lib.getName());
        assertEquals(3, lib.getChildren().length);

        // After selecting files against the target, reopening the master's details still shows
        // three children, so the target's d.jar has not entered the master's tree.
        serve(session, "/select/files", "group", DataCollectorServers.GROUP, "server", master, "targetserver", target);
        serve(session, "/details", "group", DataCollectorServers.GROUP, "server", master);
        assertEquals(3, ((RemoteFileSystemBean) session.getAttribute("binaryAnalysis" + master)).getRootBinaries()[0].getChildren().length);

        // This request gives no group or server; the servlet works on the tree already in the
        // session. The chosen file therefore appears in the same fs object read above, with the
        // master's size of 200.
        request = serve(session, "/details", "action", "getfile", "file", "lib/b.jar");
        assertEquals("/en/binaries/index.jsp", request.getAttribute("forwardedUrl"));
        assertEquals(200L, fs.getCurrentFile().getLength());
        assertEquals(RemoteFileBean.TYPE_JAR, fs.getCurrentFile().getFileType());
    }

    @Test
    public void aServerWhoseFilesCannotBeListedShowsTheError() throws Exception {
        // This server is registered but no files are written to its folder, so listing fails and
        // the form returns with one error.
        String noFiles = DataCollectorServers.add(7204, "4714");
        MockHttpServletRequest request = serve(TestSupport.login("admin"), "/select/files", "group", DataCollectorServers.GROUP,
            "server", noFiles, "targetserver", target);
        assertEquals("/en/binaries/selectfiles.jsp", request.getAttribute("forwardedUrl"));
        assertEquals("[The data collector could not list the files.]", String.valueOf(request.getAttribute("errorList")));
    }

    @Test
    public void comparingTwoServersSortsTheirJars() throws Exception {
        MockHttpSession session = TestSupport.login("admin");
        // Compares the lib roots of master and target, limited to jar files. The result stays in
        // the session for the four follow-up requests below.
        serve(session, "/compare", "group", DataCollectorServers.GROUP, "server", master, "targetserver", target,
            "root", "lib", "filetype", "jar");
        // The kinds pair index by index with the getter array below and the expected key. a.jar
        // matches, b.jar differs in size, c.jar is only on the master and d.jar is only on the
        // target.
        String[] kinds = {"showmatched", "showunlike", "showmissing", "showextra"};
        String[] expected = {"lib/a.jar", "lib/b.jar", "lib/c.jar", "lib/d.jar"};
        for (int i = 0; i < kinds.length; i++) {
            MockHttpServletRequest request = serve(session, "/compare/" + kinds[i], "targetserver", target);
            assertEquals("/en/binaries/compare_files.jsp", request.getAttribute("forwardedUrl"));
            InstalledBinariesComparisonBean comparison =
                (InstalledBinariesComparisonBean) request.getAttribute("comparisonBean");
            List files = new List[] {comparison.getMatchedFiles(), comparison.getUnlikeFiles(),
                comparison.getMissingFiles(), comparison.getExtraFiles()}[i];
            assertEquals(kinds[i], 1, files.size());
            RemoteFileComparisonBean file = (RemoteFileComparisonBean) files.get(0);
            // A missing or extra entry has a file on one side only, so the key is read from
            // whichever side is present.
            RemoteFileBean any = file.getAuthoritativeFile() != null ? file.getAuthoritativeFile() : file.getComparisonFile();
            assertEquals(expected[i], any.getKey());
        }

        // Asking for the MD5 of lib/b.jar fills in digests on both sides. The zero-filled files of
        // 200 and 300 bytes give different digests.
        InstalledBinariesComparisonBean comparison = (InstalledBinariesComparisonBean) serve(session,
            "/compare/showunlike", "targetserver", target, "md5File", "lib/b.jar").getAttribute("comparisonBean");
        RemoteFileComparisonBean b = (RemoteFileComparisonBean) comparison.getUnlikeFiles().get(0);
        assertNotNull(b.getAuthoritativeFile().getMD5String());
        assertTrue(!b.getAuthoritativeFile().getMD5String().equals(b.getComparisonFile().getMD5String()));
    }
}
