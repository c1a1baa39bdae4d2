package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.TraceSettings;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collection;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;

/**
 * A testcase folder made from a template, in its own directory below the asynchronous folder.
 */
public abstract class AbstractAsyncTestcaseFolder extends TestcaseContainer {
	private final AsynchronousTestcaseTemplate template;
	private final TraceSettings traceSettings = new TraceSettings();
	private File home;

	/**
	 * @throws FileNotFoundException when the directory does not exist
	 */
	protected AbstractAsyncTestcaseFolder(AsynchronousTestcaseTemplate template, File dir, File idFile, int type)
			throws FileNotFoundException {
		// The node name is the template's full qualified name; it is null when the template lacks
		// one.
		super(template.getFullQualifiedName(), type);
		// The directory is checked, not created.
		if (!dir.isDirectory()) {
			throw new FileNotFoundException(dir.getPath());
		}
		this.template = template;
		this.home = dir;
	}

	protected AsynchronousTestcaseTemplate getTemplate() {
		return template;
	}

	public String getClassifier() {
		return template.getFullQualifiedName();
	}

	public String getLocation() {
		return template.getLocation();
	}

	/**
	 * @return the user and password of the template, or null without a user
	 */
	public Credentials getCredentials() {
		// A new object on each call; the password may be null when only a user is set.
		return template.getUser() != null ? new UsernamePasswordCredentials(template.getUser(), template.getPassword()) : null;
	}

	public File getHome() {
		return home;
	}

	/**
	 * @param asynchronousHome the new home of the enclosing asynchronous folder; the folder keeps its
	 *            directory name below it
	 */
	public void setHome(File asynchronousHome) {
		// Only the last name of the old home is kept: home /a/x with setHome(/b) becomes /b/x.
		home = new File(asynchronousHome, home.getName());
	}

	public TraceSettings getTraceSettings() {
		return traceSettings;
	}

	/**
	 * The proposed values are read from the live trace settings, so they change with them.
	 */
	public TraceSettings.TraceLevel getProposedTraceLevel() {
		return traceSettings.getTraceLevel();
	}

	public int getProposedTraceMaxSize() {
		return traceSettings.getMaxSize();
	}

	public Collection<String> getProposedInspectionIds() {
		return traceSettings.getInspectionIds();
	}

	@Override
	protected void delete() throws FilesNotDeletedException {
		// Removes the whole directory with everything in it.
		FileUtilities.deleteDirectory(home);
	}
}
