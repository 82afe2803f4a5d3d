package appmain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

import app.table.ReadOnlyTableModel;
import app.ui.CheckTreeModel;
import app.ui.DateTextField;
import app.ui.NumericTextField;

// Jobs of the shared layer: lawyers file, office catalog, zip volumes, dates, registry and lawyer dialogs.
class FoundationTest {

	@Test
	void lawyersAreSavedAndLoadedWithEveryField() throws Exception {
		File home = TestSupport.newHome();
		Lawyer lawyer = new Lawyer();
		lawyer.sender = true;
		lawyer.pwRole = "AVV";
		lawyer.title = "Avv.";
		lawyer.surname = "Rossi";
		lawyer.name = "Mario";
		lawyer.fiscalCode = "RSSMRA80A01H501U";
		lawyer.univocalCode = "UC1";
		lawyer.gmailUsername = "mario.rossi@example.com";
		lawyer.gmailCalName = "Udienze";
		lawyer.address.street = "Via Roma";
		lawyer.address.number = "1";
		lawyer.address.postalCode = "00100";
		lawyer.address.city = "Roma";
		lawyer.address.province = "RM";
		lawyer.address.country = "Italia";
		Office office = new Office();
		office.code = "0580910098";
		office.description = "Tribunale Ordinario di Roma";
		office.registers = new ArrayList(Arrays.asList("SICC", "SIFALL"));
		lawyer.offices.add(office);
		AppUtils.lawyers.add(lawyer);

		LawyerXmlStore.saveLawyers(AppUtils.dataDir + "Avvocati.xml", AppUtils.lawyers);
		assertTrue(new File(home, "Avvocati.xml").exists());
		Vector loaded = LawyerXmlStore.loadLawyers(AppUtils.homePath + "Avvocati.xml");

		Lawyer back = AppUtils.findLawyer(loaded, "RSSMRA80A01H501U");
		assertTrue(back.sender);
		assertEquals(Arrays.asList("AVV", "Avv.", "Rossi", "Mario", "UC1", "mario.rossi@example.com", "Udienze"),
				Arrays.asList(back.pwRole, back.title, back.surname, back.name, back.univocalCode, back.gmailUsername, back.gmailCalName));
		assertEquals(Arrays.asList("Via Roma", "1", "00100", "Roma", "RM", "Italia"), Arrays.asList(back.address.street,
				back.address.number, back.address.postalCode, back.address.city, back.address.province, back.address.country));
		Office backOffice = (Office) back.offices.get(0);
		assertEquals("Tribunale Ordinario di Roma", backOffice.description);
		assertEquals(Arrays.asList("SICC", "SIFALL"), backOffice.registers);

		// the role and the univocal code chosen in a search dialog are kept for the lawyer
		AppUtils.saveLawyer("RSSMRA80A01H501U", "CTU", "UC2");
		back = AppUtils.findLawyer(LawyerXmlStore.loadLawyers(AppUtils.homePath + "Avvocati.xml"), "RSSMRA80A01H501U");
		assertEquals("CTU", back.pwRole);
		assertEquals("UC2", back.univocalCode);
		assertEquals("Rossi", back.surname);
	}

	@Test
	void officeCatalogFillsTheOfficeLists() throws Exception {
		File home = TestSupport.newHome();
		Files.copy(Paths.get("stubs/vendor/site/software/slpct/Area_download/Catalogo_servizi/uffici.xml"),
				new File(home, "uffici.xml").toPath());
		OfficeCatalog.loadOffices(null, true);

		OfficeEntry roma = AppUtils.findServiceOffice("0580910098");
		assertEquals("Tribunale Ordinario di Roma", roma.description);
		assertEquals("GLRM", roma.localManagerCode);
		assertTrue(roma.services().contains("JPW_SIECIC"));
		assertEquals(Arrays.asList("SICC", "SIL", "SIVG", "SIFALL", "SIESM", "SIESIM"), roma.registers());
		// a detached section carries its master office's name
		assertEquals("Tribunale Ordinario di Roma - Sezione distaccata di Ostia", AppUtils.serviceOfficeName("0580910097"));
		// an office without a PEC address is not in list A, one without services not in list B
		assertNull(AppUtils.findPecOffice("0580910099"));
		assertNull(AppUtils.findServiceOffice("0580910096"));
		assertEquals("Procura della Repubblica presso il Tribunale Ordinario di Roma", AppUtils.officeName("0580910096"));
		// an empty description is made of type and town
		assertEquals("Tribunale Ordinario di Torino", AppUtils.findOffice("0012720098").description);
		// the ModelOffice test offices only in test mode
		assertNull(AppUtils.findServiceOffice("987654321V"));
		AppUtils.testMode = true;
		OfficeCatalog.loadOffices(null, true);
		assertEquals("GLMV", AppUtils.findServiceOffice("987654321V").localManagerCode);
	}

	@Test
	void zipDirectorySplitsIntoVolumes() throws Exception {
		File home = TestSupport.newHome();
		File src = new File(home, "docs");
		new File(src, "sub").mkdirs();
		java.util.Random random = new java.util.Random(1);
		for (int i = 0; i < 3; i++) {
			byte[] data = new byte[40000];
			random.nextBytes(data);
			Files.write(new File(i == 0 ? src : new File(src, "sub"), "f" + i + ".bin").toPath(), data);
		}
		String zip = new File(home, "Doc.zip").getAbsolutePath();
		AppUtils.zipDirectory(zip, src.getAbsolutePath(), 100000);

		File[] parts = home.listFiles((d, n) -> n.endsWith(".zip"));
		Arrays.sort(parts);
		assertEquals(Arrays.asList("Doc(1).zip", "Doc(2).zip"), Arrays.asList(parts[0].getName(), parts[1].getName()));
		int entries = 0;
		for (File part : parts) {
			assertTrue(part.length() < 100000);
			try (ZipFile zf = new ZipFile(part)) {
				entries += zf.size();
			}
		}
		assertEquals(3, entries);

		AppUtils.zipDirectory(zip, src.getAbsolutePath(), 0);
		try (ZipFile zf = new ZipFile(zip)) {
			assertTrue(zf.getEntry("sub/f1.bin") != null);
		}
	}

	@Test
	void datesAreConvertedAndABadDateIsRefused() {
		assertEquals("05/03/2026", DateUtil.formatDate("20260305"));
		assertEquals("", DateUtil.formatDate("20260230"));
		assertEquals("20260305", DateUtil.fromDisplayFormat("05/03/2026"));
		assertEquals("", DateUtil.fromDisplayFormat("  /  /    "));
		assertEquals("09:30", DateUtil.formatTime("0930"));
		assertEquals("20270101", DateUtil.format(DateUtil.addDays(DateUtil.parseDate("20261231"), 1)));
		assertEquals("", DateUtil.normalize(" /  / "));

		String[] error = new String[] { "" };
		assertTrue(DateUtil.isValidDate("", null, null, error));
		assertFalse(DateUtil.isValidDate(DateUtil.fromDisplayFormat("31/02/2026"), null, null, error));
		assertEquals(": data \"31/02/2026\" non valida", error[0]);
	}

	// The dialogs' fields, documents tree and tables do as their callers ask: decimals, sign and length of a number,
	// an empty number, a date cleared, a document checked from the start, an empty cell in the first row.
	@Test
	void fieldsTreeAndTablesFollowWhatTheyAreGiven() {
		NumericTextField amount = new NumericTextField(2, 2, ',', '.', 0, 0);
		amount.setAllowNegative(true);
		amount.setMaxLength(6);
		amount.setValue(new BigDecimal("1.5"));
		assertEquals("1,50", amount.getText());
		amount.setText("-12,75");
		assertEquals(new BigDecimal("-12.75"), amount.getValue());
		assertTrue(new NumericTextField(0, 0, ',', '.', 0, 65535).validate(new String[1]));

		DateTextField day = new DateTextField(null, "Data");
		day.setValue("20261211");
		day.setValue("");
		assertEquals("", day.getValue());

		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		CheckTreeModel.addNode(root, "NoteScritte.pdf", true, null);
		CheckTreeModel.addNode(root, "AttoCitazione.pdf", false, null);
		assertEquals(1, CheckTreeModel.getCheckedItems(new JTree(new CheckTreeModel(root))).size());

		assertEquals(Object.class, new ReadOnlyTableModel(new Object[][] { { null, "x" } }, new Object[] { "a", "b" }).getColumnClass(0));
	}

	@Test
	void registryDialogKeepsTheChosenRegistersAndRefusesNone() throws Exception {
		TestSupport.newHome();
		OfficeEntry office = new OfficeEntry();
		office.code = "0580910098";
		office.description = "Tribunale Ordinario di Roma";
		office.services().add("JPW_SICID");
		office.registers().add("SICC");
		office.registers().add("SIFALL");
		AppUtils.serviceOffices.add(office);
		Office data = new Office();
		data.code = office.code;
		data.registers = new ArrayList();
		RegistryDialog dialog = TestSupport.onEdt(() -> new RegistryDialog(true, office.code, data));
		AtomicReference<Boolean> confirmed = TestSupport.later(dialog::showDialog);
		TestSupport.waitWindow(RegistryDialog.class);
		assertFalse(dialog.gpBox.isEnabled());
		TestSupport.onEdt(() -> {
			dialog.siccBox.setSelected(false);
			dialog.fallBox.setSelected(false);
		});
		TestSupport.click(dialog, "Conferma");
		assertEquals("Selezionare almeno un registro", TestSupport.answer());
		TestSupport.onEdt(() -> dialog.fallBox.setSelected(true));
		TestSupport.click(dialog, "Conferma");
		assertTrue(TestSupport.await(confirmed));
		assertEquals(Arrays.asList("SIFALL"), data.registers);
	}

	@Test
	void lawyerDialogRefusesAnEmptyRequiredField() throws Exception {
		TestSupport.newHome();
		Lawyer lawyer = new Lawyer();
		LawyerDialog dialog = TestSupport.onEdt(() -> new LawyerDialog(null, lawyer));
		AtomicReference<Boolean> confirmed = TestSupport.later(dialog::showDialog);
		TestSupport.waitWindow(LawyerDialog.class);
		TestSupport.onEdt(() -> {
			dialog.getSurnameField().setText("Rossi");
			dialog.getCityField().setText("Roma");
		});
		TestSupport.click(dialog, "Conferma");
		assertEquals("Il nome e' un campo obbligatorio", TestSupport.answer());
		TestSupport.onEdt(() -> dialog.getNameField().setText("Mario"));
		TestSupport.click(dialog, "Conferma");
		assertTrue(TestSupport.await(confirmed));
		assertEquals("Roma", lawyer.address.city);
	}
}
