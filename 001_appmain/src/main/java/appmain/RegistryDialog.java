/*
 * Modal dialog showing eight register checkboxes for one service office, found by code through
 * AppUtils.findServiceOffice; a box is enabled only if that office lists its register. In writable
 * mode it first overwrites the passed Office with the found office's code, description and
 * non-empty registers, so every enabled box also ends up ticked. Otherwise the ticks follow the
 * registers already in data. Because data is the caller's own object, changes made in writable
 * mode are visible to the caller. OK and cancel are handled by listener objects that receive the
 * dialog.
 */
package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JFrame;

import app.ui.EnabledCheckBox;
import app.ui.FontSizedButton;

public final class RegistryDialog extends BaseDialog
{
	/**
	 * Decides whether jbInit resets data from the found office or only reflects the registers it
	 * already holds.
	 */
	private boolean writable=false;
	private String officeCode=null;
	/**
	 * Must be non-null whenever the office code is found, since jbInit reads its registers and, in
	 * writable mode, writes its code, description and registers.
	 */
	public Office data=null;

	EnabledCheckBox siccBox=null;
	EnabledCheckBox silBox=null;
	EnabledCheckBox sivgBox=null;
	EnabledCheckBox minBox=null;
	EnabledCheckBox fallBox=null;
	EnabledCheckBox esmBox=null;
	EnabledCheckBox esimBox=null;
	EnabledCheckBox gpBox=null;


	private FontSizedButton okButton=null;
	private FontSizedButton cancelButton=null;

	public RegistryDialog(boolean writable, String officeCode, Office data)
	{
		this(null, writable, officeCode, data);
	}
	
	private RegistryDialog(Dialog parent, boolean writable, String officeCode, Office data)
	{
		super(null, true);
		this.writable=writable;
		this.officeCode=officeCode;
		this.data=data;
		try
		{
			jbInit();
		}
		catch(Throwable e)
		{
			AppUtils.showException(e);
		}
	}

	/**
	 * Builds the layout and then applies enabling and selection; it runs once from the
	 * constructor, which shows any exception.
	 */
	private void jbInit() throws Exception
	{
		RegistryDialog frame=this;

		frame.setName("esPWUffRegDialog");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(new Dimension(600, 330));
		frame.setResizable(false);

		String fullName="";
		OfficeEntry office;
		// An unknown code leaves the title as empty quotes and skips all enabling below, so every
		// box stays disabled and unticked.
		if((office=AppUtils.findServiceOffice(this.officeCode))!=null) fullName=office.description;
		frame.setTitle("Registri di \""+fullName+"\"");

		frame.getContentPane().setLayout(null);

		// Three columns at x=10, 200 and 400; rows start at y=25 and step by 30, so the left
		// column holds y=25, 55, 85 and 115.
		this.siccBox=createCheckBox("edRegSICC", "Contenzioso Civile", 10, 25, 180);
		frame.getContentPane().add(this.siccBox);

		this.silBox=createCheckBox("edRegSIL", "Diritto del Lavoro", this.siccBox.getX(), this.siccBox.getY()+30, this.siccBox.getWidth());
		frame.getContentPane().add(this.silBox);

		this.sivgBox=createCheckBox("edRegSIVG", "Volontaria Giurisdizione", this.siccBox.getX(), this.silBox.getY()+30, this.siccBox.getWidth());
		frame.getContentPane().add(this.sivgBox);

		this.minBox=createCheckBox("edRegSIMIN", "Minorenni", this.siccBox.getX(), this.sivgBox.getY()+30, this.siccBox.getWidth());
		frame.getContentPane().add(this.minBox);


		this.fallBox=createCheckBox("edRegSIFALL", "Procedure Concorsuali", 200, this.siccBox.getY(), this.siccBox.getWidth());
		frame.getContentPane().add(this.fallBox);

		this.esmBox=createCheckBox("edRegSIESM", "Esecuzioni Mobiliari", this.fallBox.getX(), this.fallBox.getY()+30, this.fallBox.getWidth());
		frame.getContentPane().add(this.esmBox);

		this.esimBox=createCheckBox("edRegSIESIM", "Esecuzioni Immobiliari", this.fallBox.getX(), this.esmBox.getY()+30, this.fallBox.getWidth());
		frame.getContentPane().add(this.esimBox);


		this.gpBox=createCheckBox("edRegSIGP", "Giudice di pace", 400, this.siccBox.getY(), this.siccBox.getWidth());
		frame.getContentPane().add(this.gpBox);


		frame.getContentPane().add(getOkButton());
		frame.getContentPane().add(getCancelButton());

		if(office!=null)
		{
			if(this.writable)
			{
				// Replaces data's registers with a fresh list, dropping whatever it held, before
				// the list is refilled below.
				this.data.code=office.code;
				this.data.description=office.description;
				this.data.registers=new ArrayList<String>();
			}
			// Enabling has to come before selecting, because selection below applies only to
			// enabled boxes.
			if(office.registers().size()>0)
			{
				if(indexOf(office.registers(), "SICC")>=0) this.siccBox.setEnabled(true);
				if(indexOf(office.registers(), "SIL")>=0) this.silBox.setEnabled(true);
				if(indexOf(office.registers(), "SIVG")>=0) this.sivgBox.setEnabled(true);
				if(indexOf(office.registers(), "SIMIN")>=0) this.minBox.setEnabled(true);

				if(indexOf(office.registers(), "SIFALL")>=0) this.fallBox.setEnabled(true);
				if(indexOf(office.registers(), "SIESM")>=0) this.esmBox.setEnabled(true);
				if(indexOf(office.registers(), "SIESIM")>=0) this.esimBox.setEnabled(true);

				if(indexOf(office.registers(), "SIGP")>=0) this.gpBox.setEnabled(true);

				if(this.writable)
				{
					// Copies each non-null, non-empty register name, so every box enabled above
					// also finds its code in data.registers and is ticked.
					for(int i=0;i<office.registers().size();i++)
					{
						String r;
						if((r=(String)office.registers().get(i))!=null && r.length()>0) this.data.registers.add(r);
					}
				}
			}
			// A register held in data but not offered by the office stays unticked, because its
			// box is disabled.
			if(this.siccBox.isEnabled() && indexOf(this.data.registers, "SICC")>=0) this.siccBox.setSelected(true);
			if(this.silBox.isEnabled() && indexOf(this.data.registers, "SIL")>=0) this.silBox.setSelected(true);
			if(this.sivgBox.isEnabled() && indexOf(this.data.registers, "SIVG")>=0) this.sivgBox.setSelected(true);
			if(this.minBox.isEnabled() && indexOf(this.data.registers, "SIMIN")>=0) this.minBox.setSelected(true);

			if(this.fallBox.isEnabled() && indexOf(this.data.registers, "SIFALL")>=0) this.fallBox.setSelected(true);
			if(this.esmBox.isEnabled() && indexOf(this.data.registers, "SIESM")>=0) this.esmBox.setSelected(true);
			if(this.esimBox.isEnabled() && indexOf(this.data.registers, "SIESIM")>=0) this.esimBox.setSelected(true);

			if(this.gpBox.isEnabled() && indexOf(this.data.registers, "SIGP")>=0) this.gpBox.setSelected(true);
		}
	}

	/**
	 * Every box starts disabled at a fixed height of 23; jbInit enables the ones the office
	 * supports.
	 */
	private static EnabledCheckBox createCheckBox(String name, String caption, int x, int y, int width) 
	{
		EnabledCheckBox res=null;
		try
		{
			res=new EnabledCheckBox();
			res.setName(name);
			res.setText(caption);
			res.setBounds(x, y, width, 23);
			res.setFont(new java.awt.Font(AppUtils.defaultFontName, java.awt.Font.PLAIN, AppUtils.defaultFontSize));
			res.setEnabled(false);
		}
		catch(Throwable e)
		{
			AppUtils.showException(e);
		}
		return(res);
	}

	/**
	 * Linear search using equals; returns the first matching position, or -1 when the name is
	 * absent or the list is null.
	 */
	private static int indexOf(ArrayList list, String name)
	{
		if(list!=null)
		{
			for(int i=0;i<list.size();i++)
			{
				if(((String)list.get(i)).equals(name)) return(i);
			}
		}
		return(-1);
	}

	/**
	 * Fixed at (250,250), 110x28; the cancel button's position and size are derived from these
	 * values.
	 */
	private FontSizedButton getOkButton()
	{
		if(this.okButton==null)
		{
			try
			{
				this.okButton=new FontSizedButton();
				this.okButton.setName("btConferma");
				this.okButton.setText("Conferma");
				this.okButton.setBounds(250, 250, 110, 28);
				this.okButton.setIcon(AppUtils.loadIcon("images/dialog-ok-2.png"));
				this.okButton.addActionListener(new OkListener(this));
			}
			catch(Throwable e)
			{
				AppUtils.showException(e);
			}
		}
		return(this.okButton);
	}

	private FontSizedButton getCancelButton()
	{
		if(this.cancelButton==null)
		{
			try
			{
				this.cancelButton=new FontSizedButton();
				this.cancelButton.setName("btAnnulla");
				this.cancelButton.setText("Annulla");
				// Placed 60 pixels right of OK: 250+110+60 gives x=420, on the same row and with
				// the same size.
				this.cancelButton.setBounds(getOkButton().getX()+getOkButton().getWidth()+60, getOkButton().getY(), getOkButton().getWidth(), getOkButton().getHeight());
				this.cancelButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
				this.cancelButton.addActionListener(new RegistryCancelListener(this));
			}
			catch(Throwable e)
			{
				AppUtils.showException(e);
			}
		}
		return(this.cancelButton);
	}
}
