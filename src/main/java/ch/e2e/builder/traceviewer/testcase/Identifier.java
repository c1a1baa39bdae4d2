/*
 * Represents one asynchronous trace entry: a classifier and an identifier, first and last entry
 * instants, a display name and a location. It is built from an XML node through relative XPath
 * lookups, from stored properties, or as a dummy. The display name is also split into primary key
 * values, which PersistentStateTestcase pairs with key names. Equality and hashing use the
 * identifier and both instants, while ordering uses only the instants: newest last entry first.
 */
package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.base.util.DateTimeUtil;
import ch.e2e.builder.traceviewer.execute.Logging;
import ch.e2e.dom.DomUtilities;
import ch.e2e.resource.Properties;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

public class Identifier implements Comparable<Identifier>, Logging {
    private AbstractAsyncTestcaseFolder parent;
    private String classifier;
    private String identifier;
    private Instant firstEntry;
    private Instant lastEntry;
    private String displayName;
    private String location;
    /**
     * Parts of the display name split at unescaped commas; null only when the display name is
     * null.
     */
    private List<String> primaryKeyValues;


    /**
     * Each lookup is a string evaluation relative to the node, so a missing child yields "".
     * Location comes from the parent here. If an XPath error occurs, the fields not yet set stay
     * null and the error is only logged.
     */
    public Identifier(AbstractAsyncTestcaseFolder parent, Object identifierNode) {
        this.parent = parent;
        this.location = parent.getLocation();
        XPath xPath = DomUtilities.newXPath();
        try {
            classifier = xPath.evaluate("Classifier", identifierNode);
            identifier = xPath.evaluate("Identifier", identifierNode);
            firstEntry = DateTimeUtil.toInstant(xPath.evaluate("FirstEntry", identifierNode));
            lastEntry = DateTimeUtil.toInstant(xPath.evaluate("LastEntry", identifierNode));
            displayName = xPath.evaluate("DisplayName", identifierNode);
            setPrimaryKeyValues(displayName);
        } catch (XPathExpressionException e) {
            logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            logger.throwing(getClass().getName(), "<init>", e);
        }
    }

    /**
     * Unlike the XML constructor, the location is read from the properties instead of from the
     * parent.
     */
    public Identifier(AbstractAsyncTestcaseFolder parent, Properties properties) {
        this(parent,
            properties.getProperty("classifier"),
            properties.getProperty("identifier"),
            DateTimeUtil.toInstant(properties.getProperty("first.entry")),
            DateTimeUtil.toInstant(properties.getProperty("last.entry")),
            properties.getProperty("displayname"),
            properties.getProperty("location"));
    }

    private Identifier(AbstractAsyncTestcaseFolder parent, String classifier, String identifier, Instant firstEntry, Instant lastEntry, String displayName, String location) {
        this.parent = parent;
        this.classifier = classifier;
        this.identifier = identifier;
        this.firstEntry = firstEntry;
        this.lastEntry = lastEntry;
        this.displayName = displayName;
        this.location = location;
        setPrimaryKeyValues(displayName);
    }

    public static Identifier createDummyIdentifier(AbstractAsyncTestcaseFolder parent) {
        Instant now = Instant.now();
        // Display names differ through the random UUID, but equality ignores them, so two dummies
        // made with the same timestamp are equal.
        return new Identifier(parent, "dummy", "dummy", now, now, UUID.randomUUID().toString(), "response.log");
    }

    public AbstractAsyncTestcaseFolder getParent() {
        return parent;
    }

    public String getClassifier() {
        return classifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Instant getLastEntry() {
        return lastEntry;
    }

    public Instant getFirstEntry() {
        return firstEntry;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLocation() {
        return location;
    }

    public List<String> getPrimaryKeyValues() {
        return primaryKeyValues;
    }

    @Override
    public String toString() {
        // An empty or null display name shows the last entry instant instead, followed by "
        // [location]".
        return String.format("%s [%s]", displayName != null && !displayName.isEmpty() ? displayName : lastEntry, location);
    }

    @Override
    public int hashCode() {
        int result;
        // The identifier must not be null; it is dereferenced here and in equals.
        result = identifier.hashCode();
        result = 31 * result + (firstEntry != null ? firstEntry.hashCode() : 0);
        result = 31 * result + (lastEntry != null ? lastEntry.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Identifier that = (Identifier) o;

        // Uses the same three fields as hashCode, which keeps the two consistent.
        return identifier.equals(that.identifier) &&
            Objects.equals(firstEntry, that.firstEntry) &&
            Objects.equals(lastEntry, that.lastEntry);

    }

    /**
     * Order: the later last entry comes first; on a tie, the earlier first entry comes first; a
     * null instant sorts after any non-null one. The identifier is ignored, so distinct
     * identifiers with equal instants compare as 0.
     */
    @Override
    public int compareTo(Identifier other) {
        int result;
        if (lastEntry == null) {
            result = other.lastEntry == null ? 0 : 1;
        } else if (other.lastEntry == null) {
            result = -1;
        } else {
            // event descending compare is required!!!
            result = other.lastEntry.compareTo(lastEntry);
            if (result == 0) {
                if (firstEntry == null) {
                    result = other.firstEntry == null ? 0 : 1;
                } else if (other.firstEntry == null) {
                    result = -1;
                } else {
                    result = firstEntry.compareTo(other.firstEntry);
                }
            }
        }
        return result;
    }

    /**
     * Splits on unescaped commas; a backslash escapes the next comma, a doubled backslash yields
     * one backslash and a backslash before any other character stays. Example: "a\,b,c" gives
     * ["a,b", "c"]; an empty string gives [""]. Null leaves the list null.
     */
    private void setPrimaryKeyValues(String valuesAsString) {
        if (valuesAsString != null) {
            final StringBuilder result = new StringBuilder();
            boolean escape = false;
            primaryKeyValues = new ArrayList<>();
            for (char c : valuesAsString.toCharArray()) {
                switch (c) {
                    case '\\':
                        escape = !escape;
                        if (!escape)
                            result.append(c);
                        break;
                    case ',':
                        if (escape) {
                            result.append(c);
                            escape = false;
                        } else {
                            primaryKeyValues.add(result.toString());
                            result.setLength(0);
                        }
                        break;
                    default:
                        if (escape) {
                            result.append('\\');
                            escape = false;
                        }
                        result.append(c);
                }
            }
            // The last part is always added, so "a," gives ["a", ""], and a lone trailing
            // backslash is dropped: "a\" gives ["a"].
            primaryKeyValues.add(result.toString());
        }
    }
}
