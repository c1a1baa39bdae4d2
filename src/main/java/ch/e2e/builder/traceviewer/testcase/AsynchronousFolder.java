/*
 * Keeps the asynchronous testcase folders stored under a home directory, using a map from each
 * testcase key ("location/fully qualified name") to a unique directory name, persisted in an id
 * file. The constructor loads that map and rebuilds the children from each directory's
 * template.xml. setTestcaseFolders replaces everything from XML elements and deletes the
 * directories of keys that no longer occur. Persistent-state templates become direct children and
 * are also listed separately; other templates are grouped under a service container and then an
 * AsynchronousClass container. A service name is written to a .info properties file in home and
 * read back by the constructor that is not given one.
 */
package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.tools.TraceTools;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AsynchronousFolder extends TestcaseContainer {
    /**
     * Properties file inside home; saveInfo writes it and the static getServiceName(File) reads
     * it.
     */
    private static final String INFO_FILENAME = ".info";
    private static final String PROPERTY_SERVICE_NAME = "serviceName";

    private File home;
    private File idFile;
    private String serviceName;
    /**
     * Key is template location + "/" + fully qualified name, value is a directory name directly
     * under home; saved to idFile.
     */
    private Map<String, String> uniqueIds;
    /**
     * Holds the persistent-state folders, which are also added as children; setTestcaseFolders
     * clears it together with the children.
     */
    private ArrayList<PersistentStateTestcaseFolder> persitentStates;

    public AsynchronousFolder(String name, File home, String serviceName) {
        // saveInfo runs after the delegated constructor has set the fields, so .info records the
        // name given here.
        this(name, home, new File(home, ".asynchronous.id"), serviceName);
        saveInfo();
    }

    /**
     * Write errors are ignored, so a failed write leaves the name only in memory until the next
     * successful save.
     */
    private void saveInfo() {
        FileWriter fileWriter = null;
        try {
            final Properties info = new Properties();
            // Properties cannot hold a null value, so a null name leaves the key out and reading
            // it back yields null.
            if (serviceName != null)
                info.setProperty(PROPERTY_SERVICE_NAME, serviceName);
            fileWriter = new FileWriter(new File(home, INFO_FILENAME));
            info.store(fileWriter, null);
        } catch (IOException e) {
            // nothing to do here
        } finally {
            if (fileWriter != null)
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    //nothing to do here
                }
        }
    }

    public AsynchronousFolder(String name, File home, File idFile) {
        // A missing or unreadable .info gives a null name, which getServiceName() then replaces
        // with the folder name.
        this(name, home, idFile, getServiceName(home));
    }

    private static String getServiceName(final File home) {
        FileReader fileReader = null;
        String result;
        try {
            fileReader = new FileReader(new File(home, INFO_FILENAME));
            final Properties info = new Properties();
            info.load(fileReader);
            result = info.getProperty(PROPERTY_SERVICE_NAME);
        } catch (FileNotFoundException e) {
            result = null;
        } catch (IOException e) {
            result = null;
        } finally {
            if (fileReader != null)
                try {
                    fileReader.close();
                } catch (IOException e) {
                    //nothing to do here
                }
        }
        return result;
    }

    private AsynchronousFolder(String name, File home, File idFile, String serviceName) {
        super(name, 20);
        this.home = home;
        this.idFile = idFile;
        this.serviceName = serviceName;
        try {
            // The map must be loaded before loadChildren, which builds the children from its
            // entries.
            uniqueIds = UniqueIdService.loadUniqueIds(idFile);
        } catch (WrongIDFileVersionException e) {
            // discard the outdated id file and start with an empty mapping
            idFile.delete();
            uniqueIds = new HashMap<>();
        }
        persitentStates = new ArrayList<>();
        // Besides building children, loadChildren drops keys whose directory no longer exists and
        // saves the reduced map.
        loadChildren();
    }

    public String getServiceName() {
        // A null or empty stored name falls back to the folder name, e.g. serviceName "" in folder
        // "Orders" returns "Orders".
        return serviceName != null && !serviceName.isEmpty() ? serviceName : getName();
    }

    public void setServiceName(String serviceName) {
        // The reference test covers two nulls and the same object; otherwise equals decides.
        // Setting the stored value again writes nothing, while switching to null does rewrite
        // .info.
        if (this.serviceName != serviceName && (this.serviceName == null || !this.serviceName.equals(serviceName))) {
            this.serviceName = serviceName;
            saveInfo();
        }
    }

    /**
     * Example: the map holds keys A and B and the nodes yield A and C; C gets its directory, B's
     * directory is deleted silently, and the map is saved without B.
     */
    public void setTestcaseFolders(NodeList nodes) throws IOException, TransformerException {
        persitentStates.clear();
        getChildren().clear();
        TreeSet<String> foldernames = new TreeSet<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            foldernames.add(createTestcaseFolder((Element) nodes.item(i)));
        }
        // Obsolete keys are collected first so the map is not changed while its key set is being
        // iterated.
        List<String> obsoleteNames = new ArrayList<>();
        for (String name : uniqueIds.keySet()) {
            if (!foldernames.contains(name))
                obsoleteNames.add(name);
        }
        for (String name : obsoleteNames) {
            FileUtilities.silentDeleteDirectory(new File(home, uniqueIds.get(name)));
            uniqueIds.remove(name);
        }
        UniqueIdService.saveIds(uniqueIds, idFile);
    }

    public boolean hasPersitentStates() {
        return persitentStates.size() > 0;
    }

    public ArrayList<PersistentStateTestcaseFolder> getPersitentStates() {
        return persitentStates;
    }

    /**
     * Deletes children from last to first, then every mapped directory and the id file, and home
     * only when no subdirectory is left. Failures are collected so every step is tried, then
     * reported together in one exception.
     */
    protected void delete() throws FilesNotDeletedException {
        List<File> undeletedFiles = new ArrayList<>();
        for (int i = getChildCount() - 1; i > -1; i--) {
            try {
                delete((TestcaseObject) getChild(i));
            } catch (FilesNotDeletedException e) {
                undeletedFiles.addAll(e.getFiles());
            }
        }
        for (String dirName : uniqueIds.values()) {
            final File dir = new File(home, dirName);
            try {
                FileUtilities.deleteDirectory(dir);
            } catch (FilesNotDeletedException e) {
                undeletedFiles.addAll(e.getFiles());
            }
        }
        if (!idFile.delete())
            undeletedFiles.add(idFile);

        final File[] dirs = FileUtilities.getAllDirectories(home);
        // Home stays when any subdirectory remains, for instance one that a failed deletion left
        // behind.
        if (dirs.length == 0) {
            try {
                FileUtilities.deleteDirectory(home);
            } catch (FilesNotDeletedException e) {
                undeletedFiles.addAll(e.getFiles());
            }
        }
        if (!undeletedFiles.isEmpty())
            throw new FilesNotDeletedException(undeletedFiles);
    }

    /**
     * Changes only in-memory state: re-keys this folder in the parent's children, points home and
     * idFile into the new sibling directory, and updates nested folders. Nothing on disk is moved
     * here, and the result is always true.
     */
    public boolean rename(String newName) {
        final File newHome = new File(home.getParentFile(), newName);
        getParent().getChildren().remove(getName());
        setName(newName);
        home = newHome;
        idFile = new File(newHome, idFile.getName());
        getParent().getChildren().put(newName, this);
        setChildrensHome(this, newHome);
        return true;
    }

    /**
     * Recurses through nested containers. Each AbstractAsyncTestcaseFolder gets the top-level
     * home, because createTestcaseFolder puts every testcase directory directly under home.
     */
    private void setChildrensHome(TestcaseContainer parent, File newHome) {
        for (Object o : parent.getChildren().values()) {
            if (o instanceof AbstractAsyncTestcaseFolder) {
                final AbstractAsyncTestcaseFolder folder = (AbstractAsyncTestcaseFolder) o;
                folder.setHome(newHome);
            } else if (o instanceof TestcaseContainer)
                setChildrensHome((TestcaseContainer) o, newHome);
        }
    }

    /**
     * Returns the key so that setTestcaseFolders can tell which map entries are still in use.
     */
    private String createTestcaseFolder(Element element) throws TransformerException, IOException {
        AsynchronousTestcaseTemplate template = new AsynchronousTestcaseTemplate(element);
        // Example key: location "x" and name "a.B" give "x/a.B".
        final String folderName = template.getLocation() + "/" + template.getFullQualifiedName();
        String uniqueId = uniqueIds.get(folderName);
        if (uniqueId == null) {
            // An existing id is reused so a testcase keeps its directory across updates. Otherwise
            // one is created from the key with the prefix "as_" plus TraceTools.createPrefix of
            // the key.
            uniqueId = UniqueIdService.createUniqueId(folderName, "as_" + TraceTools.createPrefix(folderName), uniqueIds);
        }
        final File testcaseFolder = new File(home, uniqueId);
        testcaseFolder.mkdirs();
        template.write(new File(testcaseFolder, "template.xml"), element);
        loadTemplateEntries(template, testcaseFolder, new File(testcaseFolder, ".testcase.id"));
        return folderName;
    }

    /**
     * Keys whose directory is missing are gathered and removed after the loop, and the id file is
     * rewritten only when something was removed. A directory without template.xml keeps its key
     * but adds no child.
     */
    private void loadChildren() {
        final ArrayList<String> pathsToBeRemoved = new ArrayList<>();
        for (String key : uniqueIds.keySet()) {
            final File folder = new File(home, uniqueIds.get(key));
            if (folder.exists()) {
                final File templateFile = new File(folder, "template.xml");
                // This local per-testcase id file shadows the field; the save below uses
                // this.idFile explicitly.
                final File idFile = new File(folder, ".testcase.id");
                if (templateFile.exists())
                    loadTemplateEntries(new AsynchronousTestcaseTemplate(templateFile), folder, idFile);
            } else
                pathsToBeRemoved.add(key);
        }
        if (!pathsToBeRemoved.isEmpty()) {
            for (String path : pathsToBeRemoved) uniqueIds.remove(path);
            UniqueIdService.saveIds(uniqueIds, this.idFile);
        }
    }

    /**
     * Templates that are neither persistent-state nor carry a service are ignored, as are folders
     * whose constructor throws FileNotFoundException.
     */
    private void loadTemplateEntries(AsynchronousTestcaseTemplate template, File folder, File idFile) {
        if (template.isPersistentState()) { //PersitentState
            try {
                PersistentStateTestcaseFolder testcaseFolder = new PersistentStateTestcaseFolder(template, folder, idFile);
                persitentStates.add(testcaseFolder);
                add(testcaseFolder);
            } catch (FileNotFoundException e) {
                //nothing to do here
            }
        } else if (template.getService() != null) { //AsynchonousTestcase
            TestcaseContainer service = getContainer(template.getService(), true, 3);
            add(service);
            String name = template.getAsynchronousClass();
            // The entry under the class name is expected to be a container; a missing one is
            // created with the template's class stereotype.
            TestcaseContainer asyncClass = (TestcaseContainer) service.get(name);
            if (asyncClass == null) {
                asyncClass = new AsynchronousClass(name, template.getClassStereotype());
                service.add(asyncClass);
            }
            try {
                AbstractAsyncTestcaseFolder testcaseFolder = new AsynchronousTestcaseFolder(template, folder, idFile);
                asyncClass.add(testcaseFolder);
            } catch (FileNotFoundException e) {
                //nothing to do here
            }
        }
    }
}
