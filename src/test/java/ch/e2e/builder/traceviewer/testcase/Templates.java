package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.dom.DomUtilities;

import java.io.File;

import org.w3c.dom.NodeList;

/**
 * Test helper: the templates of a shop at a host location, and the folder made from them.
 */
public final class Templates {
	public static final String CUSTOMER = "ch.e2e.shop.Customer";
	public static final String ORDER_SERVICE = "ch.e2e.shop.OrderService";

	private Templates() {}

	/**
	 * A persistent-state template with two primary keys; credentials are more attributes.
	 */
	public static String customer(String location, String credentials) {
		// The credentials are spliced raw into the tag. They must be whole attributes ending in a
		// space, or empty.
		return "<AsynchronousTestcase location='" + location + "' fullQualifiedName='" + CUSTOMER + "' persistentState='true' "
				+ credentials + "><PrimaryKey>number</PrimaryKey><PrimaryKey>country</PrimaryKey></AsynchronousTestcase>";
	}

	public static String orderService(String location) {
		return "<AsynchronousTestcase location='" + location + "' fullQualifiedName='" + ORDER_SERVICE
				+ "' service='Shop' asynchronousClass='OrderService' classStereotype='process'/>";
	}

	/**
	 * @return the elements of the given templates
	 */
	public static NodeList parse(String... templates) throws Exception {
		// One wrapping root lets several templates parse as a single document. They are joined
		// without whitespace, so each node is a template element.
		return DomUtilities.parse("<templates>" + String.join("", templates) + "</templates>", false, false, false)
				.getDocumentElement().getChildNodes();
	}

	public static AsynchronousFolder shopFolder(File home, String location, String credentials) throws Exception {
		home.mkdirs();
		// The third argument is the service name, which is stored and read back on reload.
		AsynchronousFolder folder = new AsynchronousFolder("Shop", home, "shop-service");
		folder.setTestcaseFolders(parse(customer(location, credentials), orderService(location)));
		return folder;
	}
}
