/*
 * Represents a persistent-state testcase whose tree children are its primary key entries followed
 * by the base class's children. The keys pair the parent folder's key names with values split from
 * the identifier's display name. The UML tree is read from state.diagram.xml. When only the older
 * state.diagram exists, it is read from the response file's single TraceLog element instead.
 */
package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.response.PersistentStateTraceContainer;
import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PersistentStateTestcase extends AbstractAsynchronousTestcase {
    /**
     * Empty after both constructors and filled only by setPrimaryKeys.
     */
    private ArrayList<Key> primaryKeys;

    public PersistentStateTestcase(File home, Identifier identifier) {
        super(home, identifier, 40);
        primaryKeys = new ArrayList<>();
    }

    public PersistentStateTestcase(File home) throws FileNotFoundException {
        super(home, 40);
        primaryKeys = new ArrayList<>();
    }

    public ArrayList<Key> getPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * Pairs names and values by position up to the shorter list, e.g. names [id, type] with values
     * [7] give one Key(id, 7). A null value list adds nothing. Keys are appended without clearing,
     * so a second call duplicates them.
     */
    public void setPrimaryKeys(PersistentStateTestcaseFolder parent) {
        assert parent != null;
        List<String> keyNames = parent.getPrimaryKeyNames();
        List<String> keyValues = getIdentifier().getPrimaryKeyValues();
        if (keyValues != null) {
            int size = Math.min(keyNames.size(), keyValues.size());
            for (int i = 0; i < size; i++) {
                getPrimaryKeys().add(new Key(keyNames.get(i), keyValues.get(i)));
            }
        }
    }

    @Override
    public Object getChild(int index) {
        // Example with two keys: indices 0 and 1 return the keys, and index 2 maps to the base
        // class's child 0.
        int i = index - getPrimaryKeys().size();
        return i < 0 ? getPrimaryKeys().get(index) : super.getChild(i);
    }

    @Override
    public int getChildCount() {
        return getPrimaryKeys().size() + super.getChildCount();
    }

    @Override
    public int compareTo(Object o) {
        // Comparing with any other type throws instead of delegating to the base comparison.
        if (!(o instanceof PersistentStateTestcase)) {
            throw new ClassCastException("o has to be an instance of " + getClass());
        } else {
            return super.compareTo(o);
        }
    }

    protected TraceContainer createTraceContainer() {
        return new PersistentStateTraceContainer(this);
    }

    public boolean loadUmlTreeFromDisk() {
        boolean loaded = false;
        // Cleared first so that a failed or absent load leaves no tree and returns false.
        setUmlTree(null);
        try {
            final File oldDiagramFile = new File(getTraceFolder(), "state.diagram");
            final File diagramFile = new File(getTraceFolder(), "state.diagram.xml");
            // The newer file wins; the older file only triggers parsing of the response file, and
            // its own content is not read.
            if (diagramFile.exists()) {
                final Document traceDocument = DomUtilities.parse(read(diagramFile), false, false, true);
                setUmlTree(new UmlTree(traceDocument.getDocumentElement(), getTraceFolder()));
            } else if (oldDiagramFile.exists()) {
                loadUmlTreeFromDiskOld();
            }
            final UmlTree umlTree = getUmlTree();
            loaded = umlTree != null;
            if (loaded) {
                traceSettings.checkInspection(umlTree);
            }
        } catch (ParserConfigurationException e) {
            logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            logger.throwing(getClass().getName(), "loadUmlTree", e);
        } catch (SAXException e) {
            logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            logger.throwing(getClass().getName(), "loadUmlTree", e);
        } catch (IOException e) {
            logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            logger.throwing(getClass().getName(), "loadUmlTree", e);
        }
        return loaded;
    }

    private void loadUmlTreeFromDiskOld() throws IOException, ParserConfigurationException, SAXException {
        final Document traceDocument = DomUtilities.parse(read(getResponseFile()), false, false, true);
        if (traceDocument != null) {
            final NodeList traces = traceDocument.getElementsByTagNameNS("http://e2e.ch/bridge", "TraceLog");
            // Exactly one TraceLog in that namespace is required; zero or several leave the tree
            // null.
            if (traces != null && traces.getLength() == 1) {
                final Element trace = (Element) traces.item(0);
                setUmlTree(new UmlTree(trace, getTraceFolder()));
            }
        }
    }
}
