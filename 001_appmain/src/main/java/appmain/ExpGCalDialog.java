/*
 * Modal dialog that takes a Google account username and an optional calendar name for one
 * codiceFiscale, prefilled from the matching Lawyer record, and offers deletion of calendar
 * events. Components are built lazily by getters, and several getters place their widget relative
 * to another, so one call can create the whole chain it depends on. The confirm, cancel and two
 * delete buttons hand control to listener objects that receive this dialog. deleteEvents is the
 * deletion path: it checks the username, asks for confirmation, connects through PridaRioFeed,
 * fetches the events matching its owner argument and deletes them in one batch.
 */
package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import pridario.SLEvent;
import pridario.PridaRioFeed;
import app.ui.EnabledCheckBox;
import app.ui.FontSizedButton;
import app.ui.TextComponent;
import app.ui.TextLabel;
import app.window.ProgressWindow;

public final class ExpGCalDialog extends BaseDialog
{
	/**
	 * Owner shown in the title and in the per-owner delete caption, and the key used to look up
	 * the Lawyer whose saved Gmail settings prefill the fields.
	 */
	String codiceFiscale=null;
	/**
	 * Null when findLawyer finds no match; the fields then start empty and the save box unchecked.
	 */
	Lawyer settings=null;

	private TextComponent usernameField=null;
	private TextLabel usernameLabel=null;
	private EnabledCheckBox saveCheckBox=null;
	private TextComponent calendarField=null;
	private TextLabel calendarLabel=null;
	private FontSizedButton confirmButton=null;
	private FontSizedButton cancelButton=null;
	private FontSizedButton deleteCodFiscButton=null;
	private FontSizedButton deleteAllButton=null;
	
	public String username=null;
	public String calendarName=null;
	
	public ExpGCalDialog(String codiceFiscale)
	{
		this(null, codiceFiscale);
	}
	
	private ExpGCalDialog(Dialog parent, String codiceFiscale)
	{
		super(null, true);
		this.codiceFiscale=codiceFiscale;
		try
		{
			this.setName("expGCalDialog");
			this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			// The content pane uses absolute positioning, so every component carries explicit
			// bounds; the fixed, non-resizable 540x330 size holds the lowest row of buttons, at
			// y=265.
			this.setSize(new Dimension(540, 330));
			this.setResizable(false);
			this.setTitle("Esporta in Google Calendar ("+this.codiceFiscale+")");
			this.getContentPane().setLayout(null);
			
			this.getContentPane().add(this.getUsernameField());
			this.getContentPane().add(this.getSaveCheckBox());

			this.usernameLabel=new TextLabel(); 
			this.usernameLabel.setText("Username");
			// Labels sit 20 pixels above their field: the username field at y=30 puts this label
			// at y=10.
			this.usernameLabel.setBounds(this.getUsernameField().getX(), this.getUsernameField().getY()-20, 110, 15);
			this.usernameLabel.setFont(new java.awt.Font(AppUtils.defaultFontName, java.awt.Font.PLAIN, AppUtils.defaultFontSize));
			this.getContentPane().add(this.usernameLabel);

			this.getContentPane().add(this.getCalendarField());
			this.calendarLabel=new TextLabel(); 
			this.calendarLabel.setText("Nome del calendario destinazione (se vuoto usa il predefinito)");
			// The calendar field is at y=105, so this label lands at y=85 with the field's
			// 450-pixel width.
			this.calendarLabel.setBounds(this.getCalendarField().getX(), this.getCalendarField().getY()-20, this.getCalendarField().getWidth(), 15);
			this.calendarLabel.setFont(new java.awt.Font(AppUtils.defaultFontName, java.awt.Font.PLAIN, AppUtils.defaultFontSize));
			this.getContentPane().add(this.calendarLabel);
			
			
			this.getContentPane().add(this.getDeleteCodFiscButton());
			this.getContentPane().add(this.getDeleteAllButton());
			this.getContentPane().add(this.getConfirmButton());
			this.getContentPane().add(this.getCancelButton());
			
			// Prefill happens only when a Lawyer is found with a non-empty Gmail username, and the
			// save box is then ticked.
			this.settings=AppUtils.findLawyer(AppUtils.lawyers, this.codiceFiscale);
			if(this.settings!=null && this.settings.gmailUsername!=null && this.settings.gmailUsername.length()>0)
			{
				this.getUsernameField().setText(this.settings.gmailUsername);
				this.getCalendarField().setText(this.settings.gmailCalName);
				this.getSaveCheckBox().setSelected(true);
			}
			this.addWindowListener(new ExpWindowListener(this));
		}
		catch(Throwable e)
		{
			// Any failure while building is shown to the user instead of being thrown, so the
			// dialog can still open partly built.
			AppUtils.showException(e);
		}
	}

	/**
	 * Created once at (20,30), sized 450x23; the other getters read its x, y and width, so it
	 * anchors the whole layout.
	 */
	final TextComponent getUsernameField()
	{
		if(this.usernameField==null)
		{
			try
			{
				this.usernameField=new TextComponent();
				this.usernameField.setName("edUsername");
				this.usernameField.setFont(new java.awt.Font(AppUtils.defaultFontName, java.awt.Font.PLAIN, AppUtils.defaultFontSize));
				this.usernameField.setBounds(20, 30, 450, 23);
			}
			catch(Throwable e)
			{
				AppUtils.showException(e);
			}
		}
		return(this.usernameField);
	}

	/**
	 * Placed 25 pixels under the username field, at y=55; the first call also creates the username
	 * field.
	 */
	final EnabledCheckBox getSaveCheckBox()
	{
		if(this.saveCheckBox==null)
		{
			try
			{
				this.saveCheckBox=new EnabledCheckBox();
				this.saveCheckBox.setName("edSaveUsername");
				this.saveCheckBox.setText("Salva username");
				this.saveCheckBox.setBounds(this.getUsernameField().getX(), this.getUsernameField().getY()+25, 300, 23);
				this.saveCheckBox.setFont(new java.awt.Font(AppUtils.defaultFontName, java.awt.Font.PLAIN, AppUtils.defaultFontSize));
			}
			catch(Throwable e)
			{
				AppUtils.showException(e);
			}
		}
		return(this.saveCheckBox);
	}

	/**
	 * Same x and width as the username field, 50 pixels below the checkbox: 55+50 gives y=105.
	 */
	final TextComponent getCalendarField()
	{
		if(this.calendarField==null)
		{
			try
			{
				this.calendarField=new TextComponent();
				this.calendarField.setName("edCalendarName");
				this.calendarField.setFont(new java.awt.Font(AppUtils.defaultFontName, java.awt.Font.PLAIN, AppUtils.defaultFontSize));
				this.calendarField.setBounds(this.getUsernameField().getX(), this.getSaveCheckBox().getY()+50, this.getUsernameField().getWidth(), 23);
			}
			catch(Throwable e)
			{
				AppUtils.showException(e);
			}
		}
		return(this.calendarField);
	}	
	
	/**
	 * Sits 60 pixels below the delete-all button. Tracing the chain, the per-owner delete button
	 * is at 155 and delete-all at 205, so confirm lands at x=250, y=265.
	 */
	private FontSizedButton getConfirmButton()
	{
		if(this.confirmButton==null)
		{
			try
			{
				this.confirmButton=new FontSizedButton();
				this.confirmButton.setName("btConferma");
				this.confirmButton.setText("Conferma");
				this.confirmButton.setBounds(250, this.getDeleteAllButton().getY()+60, 110, 28);
				this.confirmButton.setIcon(AppUtils.loadIcon("images/dialog-ok-2.png"));
				this.confirmButton.addActionListener(new ExpConfirmListener(this));
			}
			catch(Throwable e)
			{
				AppUtils.showException(e);
			}
		}
		return(this.confirmButton);
	}

	/**
	 * Shares the confirm button's row at x=390, building the confirm button and its chain first if
	 * needed.
	 */
	private FontSizedButton getCancelButton()
	{
		if(this.cancelButton==null)
		{
			try
			{
				this.cancelButton=new FontSizedButton();
				this.cancelButton.setName("btAnnulla");
				this.cancelButton.setText("Annulla");
				this.cancelButton.setBounds(390, this.getConfirmButton().getY(), 110, 28);
				this.cancelButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
				this.cancelButton.addActionListener(new ExpCancelListener(this));
			}
			catch(Throwable e)
			{
				AppUtils.showException(e);
			}
		}
		return(this.cancelButton);
	}

	/**
	 * Warns without stopping the caller when no local folder exists for the account. The part of
	 * the username before the first '@' (the whole name if there is none) names the folder
	 * _es_<name>/PridaRio under the user's home, so 'abc@x' checks <home>/_es_abc/PridaRio. A null
	 * username throws.
	 */
	static void warnIfNotConnected(String username)
	{
		String dirName=username; int si;
		if((si=username.indexOf("@"))>=0) dirName=dirName.substring(0, si);
		File f=new File(System.getProperty("user.home"), "_es_"+dirName+"/PridaRio");
		if(!f.exists())
		{
			AppUtils.showMessage("ATTENZIONE: per eliminare o esportare le scadenze in Google Calendar \r\n"+
		                          "è necessario connettersi all'account GMail \""+username+"\"\r\n"+
					              "e fornire il consenso all'accesso all'applicazione PridaRio.", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	/**
	 * The caption embeds codiceFiscale; the button sits 100 pixels below the checkbox, at y=155,
	 * with the username field's x and width.
	 */
	private FontSizedButton getDeleteCodFiscButton()
	{
		if(this.deleteCodFiscButton==null)
		{
			try
			{
				this.deleteCodFiscButton=new FontSizedButton();
				this.deleteCodFiscButton.setName("btDeleteCodFisc");
				this.deleteCodFiscButton.setText("Elimina tutte le scadenze di "+this.codiceFiscale+" da Google Calendar");
				this.deleteCodFiscButton.setBounds(this.getUsernameField().getX(), this.getSaveCheckBox().getY()+100, this.getUsernameField().getWidth(), 28);
				this.deleteCodFiscButton.addActionListener(new DeleteCodFiscListener(this));
			}
			catch(Throwable e)
			{
				AppUtils.showException(e);
			}
		}
		return(this.deleteCodFiscButton);
	}

	/**
	 * Placed 50 pixels under the per-owner delete button, at y=205; the confirm button's position
	 * is derived from this one.
	 */
	private FontSizedButton getDeleteAllButton()
	{
		if(this.deleteAllButton==null)
		{
			try
			{
				this.deleteAllButton=new FontSizedButton();
				this.deleteAllButton.setName("btDeleteAll");
				this.deleteAllButton.setText("Elimina le scadenze di tutti da Google Calendar");
				this.deleteAllButton.setBounds(this.getUsernameField().getX(), this.getDeleteCodFiscButton().getY()+50, this.getUsernameField().getWidth(), 28);
				this.deleteAllButton.addActionListener(new DeleteAllListener(this));
			}
			catch(Throwable e)
			{
				AppUtils.showException(e);
			}
		}
		return(this.deleteAllButton);
	}
		
	/**
	 * The argument, not the field, is the owner filter. A null or empty value drops the owner line
	 * from the prompt and is passed unchanged to getSLEvents.
	 */
	final void deleteEvents(String codiceFiscale)
	{
        String usr;
		// A blank or whitespace-only username stops here with an error and returns focus to the
		// field; nothing is contacted.
		if((usr=this.getUsernameField().getText().trim()).length()==0)
		{
			AppUtils.showMessage("L'username e' un campo obbligatorio", JOptionPane.ERROR_MESSAGE);
			this.getUsernameField().requestFocus();
		}
		else
		{
			// An empty name after trimming gives the default-calendar wording in the prompt, and
			// the empty string is passed to getCalendarService as it is.
			String calNam=this.getCalendarField().getText().trim();
			String msg="Eliminare TUTTI gli elementi di SL pw";
			if(codiceFiscale!=null && codiceFiscale.length()>0) msg+="\r\nappartenenti a "+codiceFiscale;
			if(calNam!=null && calNam.length()>0) msg+="\r\ndal calendario '"+calNam+"' di Google Calendar?";
			else
			{
				msg+="\r\ndal calendario predefinito di Google Calendar?";
			}
			// Only an explicit Yes proceeds; any other answer returns without contacting the
			// service.
			if(AppUtils.askYesNo(this, msg, JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
			{
				// The warning only informs; deletion is attempted whether or not the folder
				// exists.
				warnIfNotConnected(usr);
					
				try
				{
					// The progress window is closed in the finally below, so it goes away even
					// when the feed throws, before the outer catch shows the exception.
					ProgressWindow progressWindow=AppUtils.createProgressDialogFor("Eliminazione scadenze da Google Calendar in corso ...");
					try
					{
						// One-element array used as an out-parameter: the feed calls write their
						// error text into errMsg[0] for the messages below.
						String[] errMsg=new String[1];
						PridaRioFeed f=new PridaRioFeed();
						if(f.getCalendarService(usr, calNam, "SLPWCodUff", "SLPWCodReg", "SLPWCodFisc", false, errMsg))
						{
							AppUtils.logger.log(Level.INFO, "CalendarService OK...");
							
							ArrayList sr;
							// A null result and an empty list both end in the 'nothing to delete'
							// message; only a non-empty list reaches the batch delete.
							if((sr=f.getSLEvents(null, null, codiceFiscale, null, null, errMsg))!=null && sr.size()>0)
							{
								// All fetched events go in one batch call, and its boolean result
								// picks the success or the error message.
								if(f.deleteEventsBatch(sr, errMsg))
								{
									AppUtils.logger.log(Level.INFO, "Eliminazione eventi in batch completata con successo");
									AppUtils.showMessage("Eliminazione eventi completata con successo", JOptionPane.INFORMATION_MESSAGE);
								}
								else
								{
									AppUtils.logger.log(Level.SEVERE, "Errore in ExpGCalDialog.btDelete_actionPerformed: {0}", errMsg[0]);
									AppUtils.showMessage("Errore durante l'eliminazione dati: "+errMsg[0], JOptionPane.ERROR_MESSAGE);
								}
								// In verbose mode the events fetched before deletion are printed
								// one per line, whatever the outcome of the batch.
								if(AppUtils.verboseMode)
								{
									System.out.println("Elenco eventi presenti su Google Calendar...");
									System.out.println("Nr. di eventi trovati: "+sr.size());
									for(int i=0;i<sr.size();i++)
									{
										SLEvent e=(SLEvent)sr.get(i);
										System.out.println(e.usrProp1+"\t"+e.usrProp2+"\t"+e.usrProp3+"\t"+e.location+"   "+e.dtIni+" - "+e.dtFin+"   "+e.subject);
									}
								}
							}
							else AppUtils.showMessage("Nessun evento da eliminare", JOptionPane.INFORMATION_MESSAGE);
						}
						else
						{
							// On connection failure the feed's error text gets a prefix and is
							// logged as severe and shown; no events are fetched.
							errMsg[0]="Errore di connessione con Google Calendar: "+errMsg[0];
							AppUtils.logger.log(Level.SEVERE, errMsg[0]);
							AppUtils.showMessage(errMsg[0], JOptionPane.ERROR_MESSAGE);
						}
					}
					finally
					{
						AppUtils.closeProgressDialog(progressWindow);
					}
				}
				catch(Throwable ee)
				{
					AppUtils.showException(ee);
				}
			}
		}
	}
}
