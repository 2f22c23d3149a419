/*
 * Drives BSpaceDataWriter end to end on JSON export files read from the classpath. validate runs
 * first and must return "Success" before importData or importTemplate writes anything. Results are
 * checked in the static PersistenceStore and in PageDataMigration's static widget id map. The
 * tests cover a new space, a page added to an existing space and a template with and without NLS
 * data. They also cover the rejection of a changed version, an empty space id and text that is not
 * an export.
 */
package com.ibm.bspace.exporteddatamigration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.bspace.datamigration.datatype.ObjectIDImpl;
import com.ibm.bspace.datamigration.datatype.UserImpl;
import com.ibm.bspace.datamigration.dbwriter.PageDataMigration;
import com.ibm.mm.framework.persistence.PageInstanceImpl;
import com.ibm.mm.framework.persistence.PersistenceStore;

import java.io.InputStream;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class BSpaceDataWriterTest {

	/**
	 * The host is passed to every validate call.
	 */
	private static final String HOST = "http://localhost:9080/";

	/**
	 * The importing user; the space test expects its identifier as the new space's owner.
	 */
	private final UserImpl alice = new UserImpl(new ObjectIDImpl("alice", ""));

	@Before
	public void emptyStore() {
		// The store is static, so it is emptied before each test; the rejection test relies on it
		// being empty to show that a failed validate writes nothing.
		PersistenceStore.clear();
	}

	/**
	 * Reads a resource under /exports on the classpath as UTF-8 text.
	 */
	private static String export(String name) throws Exception {
		try (InputStream in = BSpaceDataWriterTest.class.getResourceAsStream("/exports/" + name)) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/**
	 * Returns the first stored page whose parent identifier is the space id plus "_ROOT", skipping
	 * pages without a parent, and fails the test when none matches.
	 */
	private static PageInstanceImpl pageUnder(String spaceId) {
		for (PageInstanceImpl page : PersistenceStore.pages().values()) {
			if (page.getParentObjectID() != null && (spaceId + "_ROOT").equals(page.getParentObjectID().getIdentifier())) {
				return page;
			}
		}
		throw new AssertionError("no page in " + spaceId);
	}

	@Test
	public void importsASpaceWithItsPageWidgetsAndWire() throws Exception {
		BSpaceDataWriter writer = new BSpaceDataWriter();
		assertEquals("Success", writer.validate(export("space-export.json").getBytes("UTF-8"), alice, HOST));
		// With a null target the space export creates a new space and returns its id.
		String spaceId = writer.importData(null);

		assertTrue(spaceId.startsWith("M"));
		assertEquals("alice", PersistenceStore.spaces().get(spaceId).getOwnerID());
		assertEquals("Vertrieb", PersistenceStore.spaces().get(spaceId).getLocales().get(Locale.GERMAN)[0]);
		String content = pageUnder(spaceId).getContent();
		// widgetIdMap maps exported widget ids to the new ids written during the import, so it
		// must be read before another import overwrites W1 and W2.
		String kpis = PageDataMigration.widgetIdMap.get("W1");
		String alerts = PageDataMigration.widgetIdMap.get("W2");
		assertTrue(content.contains("id=\"" + kpis + "\""));
		assertTrue(content.contains("id=\"" + alerts + "\""));
		// The wire is written as a source-event anchor that points at the target widget's new id,
		// with the event name as its text.
		assertTrue(content.contains("<a class=\"mm_SourceEvent\" href=\"#" + alerts + "\">kpiSelected</a>"));
	}

	@Test
	public void importsAPageIntoAnExistingSpace() throws Exception {
		BSpaceDataWriter spaceWriter = new BSpaceDataWriter();
		spaceWriter.validate(export("space-export.json").getBytes("UTF-8"), alice, HOST);
		String spaceId = spaceWriter.importData(null);

		BSpaceDataWriter pageWriter = new BSpaceDataWriter();
		assertEquals("Success", pageWriter.validate(export("page-export.json").getBytes("UTF-8"), alice, HOST));
		// Passing the id of an existing space hangs the imported page under that space's root
		// instead of creating a space.
		String pageId = pageWriter.importData(spaceId);

		PageInstanceImpl page = PersistenceStore.pages().get(pageId);
		assertEquals(spaceId + "_ROOT", page.getParentObjectID().getIdentifier());
		assertEquals("Single page", page.getLocales().get(Locale.ENGLISH)[0]);
		// The page's pageSize preference of 10 is written as an anchor whose href names the key.
		assertTrue(page.getContent().contains("<a href=\"#pageSize\">10</a>"));
	}

	@Test
	public void importsASpaceAsTemplate() throws Exception {
		BSpaceDataWriter writer = new BSpaceDataWriter();
		assertEquals("Success", writer.validate(export("template-export.json").getBytes("UTF-8"), alice, HOST));
		// importTemplate stores the validated export as a template rather than a space, as the
		// null lookup below confirms.
		String templateId = writer.importTemplate();

		assertTrue(PersistenceStore.templates().get(templateId).getContent().contains("\"Sales template\""));
		assertNull(PersistenceStore.spaces().get(templateId));
	}

	@Test
	public void importsALocalizedTemplateWithoutNLS() throws Exception {
		BSpaceDataWriter writer = new BSpaceDataWriter();
		// The DOTALL pattern removes the first NLS array that starts with an "en" entry, along
		// with its leading comma; the template name must still appear in the stored content.
		String noNls = export("template-export.json").replaceFirst("(?s),\\s*\"NLS\": \\[\\{\"en\".*?\\}\\}\\]", "");
		assertEquals("Success", writer.validate(noNls.getBytes("UTF-8"), alice, HOST));
		String templateId = writer.importTemplate();

		assertTrue(PersistenceStore.templates().get(templateId).getContent().contains("\"Sales template\""));
	}

	@Test
	public void rejectsAnotherVersionAnEmptySpaceIdAndTextThatIsNoExport() throws Exception {
		BSpaceDataWriter writer = new BSpaceDataWriter();
		// Only the version string differs, yet validate returns "Fail" and neither spaces nor
		// pages are stored.
		assertEquals("Fail", writer.validate(export("space-export.json").replace("6.2.0", "6.3.0").getBytes("UTF-8"), alice, HOST));
		assertTrue(PersistenceStore.spaces().isEmpty() && PersistenceStore.pages().isEmpty());

		String noId = export("space-export.json").replace("\"ID\": \"S100\"", "\"ID\": \"\"");
		assertEquals("Fail", new BSpaceDataWriter().validate(noId.getBytes("UTF-8"), alice, HOST));

		// Text that is not an export gives null, not "Fail".
		assertNull(new BSpaceDataWriter().validate("just some text".getBytes("UTF-8"), alice, HOST));
	}
}
