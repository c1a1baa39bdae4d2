package ch.e2e.builder.traceviewer.testcase;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The folder of a persistent-state class; its testcases pair their primary-key values with its key
 * names.
 */
public class PersistentStateTestcaseFolder extends AbstractAsyncTestcaseFolder {

	public PersistentStateTestcaseFolder(AsynchronousTestcaseTemplate template, File dir, File idFile)
			throws FileNotFoundException {
		// Type 30 sorts persistent-state folders before service folders (31).
		super(template, dir, idFile, 30);
	}

	public List<String> getPrimaryKeyNames() {
		// Read from the template on each call, in PrimaryKey order; empty for an unreadable
		// template.
		return getTemplate().getPrimaryKeyNames();
	}
}
