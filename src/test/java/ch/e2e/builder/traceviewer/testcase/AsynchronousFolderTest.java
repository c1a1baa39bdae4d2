/*
 * Checks how AsynchronousFolder turns template elements into child folders on disk and reloads
 * them through its id file. A persistent-state template becomes a direct child, while a service
 * template becomes a folder under service and class containers; each gets its own as_ directory
 * with a template.xml. The tests then follow reloading, dropping templates, renaming and deletion
 * through both the disk and the tree.
 */
package ch.e2e.builder.traceviewer.testcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AsynchronousFolderTest {
	/**
	 * Only stored and compared here; none of these tests sends a request to it.
	 */
	private static final String LOCATION = "http://localhost:1/host";

	@TempDir
	File tmp;

	/**
	 * Walks the service container Shop, then the class container OrderService, then the folder
	 * keyed by the template's fully qualified name.
	 */
	private static AbstractAsyncTestcaseFolder orders(AsynchronousFolder folder) {
		TestcaseContainer service = (TestcaseContainer) folder.get("Shop");
		return (AbstractAsyncTestcaseFolder) ((TestcaseContainer) service.get("OrderService")).get(Templates.ORDER_SERVICE);
	}

	@Test
	void writesOneDirectoryPerTemplateAndReloadsTheSameTree() throws Exception {
		File home = new File(tmp, "Shop");
		AsynchronousFolder folder = Templates.shopFolder(home, LOCATION, "");

		// Two children: the Shop service container first, then the customer folder.
		assertEquals(2, folder.getChildCount());
		assertEquals("Shop", ((TestcaseContainer) folder.getChild(0)).getName());
		PersistentStateTestcaseFolder customers = folder.getPersitentStates().get(0);
		assertSame(customers, folder.getChild(1));
		assertEquals("process", ((AsynchronousClass) ((TestcaseContainer) folder.get("Shop")).get("OrderService")).getStereotype());
		for (AbstractAsyncTestcaseFolder each : new AbstractAsyncTestcaseFolder[] {customers, orders(folder)}) {
			// Each template directory sits directly under the folder home, with an as_ prefix and
			// a template.xml inside.
			assertEquals(home, each.getHome().getParentFile());
			assertTrue(each.getHome().getName().startsWith("as_"));
			assertTrue(new File(each.getHome(), "template.xml").isFile());
		}

		// This constructor takes the id file instead of a service name and rebuilds the children
		// from disk.
		AsynchronousFolder reloaded = new AsynchronousFolder("Shop", home, new File(home, ".asynchronous.id"));
		assertEquals("shop-service", reloaded.getServiceName());
		// a cleared service name falls back to the folder name, after a reload too
		reloaded.setServiceName(null);
		assertEquals("Shop", new AsynchronousFolder("Shop", home, new File(home, ".asynchronous.id")).getServiceName());
		assertEquals(2, reloaded.getChildCount());
		PersistentStateTestcaseFolder reloadedCustomers = reloaded.getPersitentStates().get(0);
		assertEquals(customers.getHome(), reloadedCustomers.getHome());
		assertEquals(LOCATION, reloadedCustomers.getLocation());
		// Primary key names come back in template order.
		assertEquals(List.of("number", "country"), reloadedCustomers.getPrimaryKeyNames());
		assertEquals(orders(folder).getHome(), orders(reloaded).getHome());

		// a key no longer given loses its directory
		File ordersHome = orders(folder).getHome();
		folder.setTestcaseFolders(Templates.parse(Templates.customer(LOCATION, "")));
		assertFalse(ordersHome.exists());
		assertTrue(customers.getHome().isDirectory());
		assertEquals(1, folder.getChildCount());
		// A fresh load agrees, so the id file no longer lists the dropped folder.
		assertEquals(1, new AsynchronousFolder("Shop", home, new File(home, ".asynchronous.id")).getChildCount());
	}

	@Test
	void renameMovesTheChildrensHomesAndTheParentDeletesTheFolder() throws Exception {
		File home = new File(tmp, "Shop");
		AsynchronousFolder folder = Templates.shopFolder(home, LOCATION, "");
		TestcaseContainer root = new TestcaseContainer("root", 0);
		root.add(folder);
		// Directory names are taken before the move; the homes must keep these names under the new
		// parent.
		String customersDir = folder.getPersitentStates().get(0).getHome().getName();
		String ordersDir = orders(folder).getHome().getName();

		// the caller moves the directory on disk; the folder follows in memory
		File newHome = new File(tmp, "Store");
		Files.move(home.toPath(), newHome.toPath());
		// rename reports success, and the root container then finds the folder only under the new
		// name.
		assertTrue(folder.rename("Store"));
		assertSame(folder, root.get("Store"));
		assertEquals(null, root.get("Shop"));
		assertEquals(new File(newHome, customersDir), folder.getPersitentStates().get(0).getHome());
		assertEquals(new File(newHome, ordersDir), orders(folder).getHome());

		// Deleting through the parent also removes the folder's directory tree from disk.
		root.delete(folder);
		assertFalse(newHome.exists());
		assertEquals(0, root.getChildCount());
	}

	@Test
	void loadingDropsWhatNoLongerFits() throws Exception {
		File home = new File(tmp, "Shop");
		home.mkdirs();
		File idFile = new File(home, ".asynchronous.id");
		AsynchronousFolder folder = new AsynchronousFolder("Shop", home, idFile);
		// a template with neither persistent state nor service adds no child
		folder.setTestcaseFolders(Templates.parse(Templates.customer(LOCATION, ""), Templates.orderService(LOCATION),
				"<AsynchronousTestcase location='x' fullQualifiedName='ch.e2e.Other'/>"));
		// Three templates give two children: the customer folder and the Shop service container.
		assertEquals(2, folder.getChildCount());
		// without .info the service name is the folder name
		assertEquals("Shop", folder.getServiceName());

		// an id whose directory is gone is dropped and the id file rewritten
		FileUtilities.deleteDirectory(orders(folder).getHome());
		assertEquals(1, new AsynchronousFolder("Shop", home, idFile).getChildCount());
		assertFalse(Files.readString(idFile.toPath()).contains(Templates.ORDER_SERVICE));

		// an id file of another version is discarded
		Files.writeString(idFile.toPath(), ".version=0\n");
		assertEquals(0, new AsynchronousFolder("Shop", home, idFile).getChildCount());
		// Loading removes the id file itself, not only its content.
		assertFalse(idFile.exists());
	}
}
