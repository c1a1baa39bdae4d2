/*
 * A service-class variant of the template folder that differs only by its sort type 31, so among
 * siblings it comes after persistent-state folders (type 30).
 */
package ch.e2e.builder.traceviewer.testcase;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The folder of an asynchronous service class.
 */
public class AsynchronousTestcaseFolder extends AbstractAsyncTestcaseFolder {

	public AsynchronousTestcaseFolder(AsynchronousTestcaseTemplate template, File dir, File idFile)
			throws FileNotFoundException {
		super(template, dir, idFile, 31);
	}
}
