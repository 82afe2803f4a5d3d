/*
 * Builds a dialog with four text fields for a Lawyer's title, surname, name and city, plus confirm
 * and cancel buttons, all at fixed pixel positions. The constructor adds the lazily built fields
 * and buttons, places a label beside each field, gives labels and fields the default font and
 * prefills the fields from the given Lawyer. The buttons pass the dialog itself to ConfirmAction
 * and LawyerCancelListener. The field getters are package-private, and each getter builds any
 * field it takes its position from.
 */
package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;

import app.ui.FontSizedButton;
import app.ui.TextComponent;
import app.ui.TextLabel;

public final class LawyerDialog extends BaseDialog {
    private TextComponent titleField = null;
    private TextComponent surnameField = null;
    private TextComponent nameField = null;
    private TextComponent cityField = null;
    private FontSizedButton confirmButton = null;
    private FontSizedButton cancelButton = null;

    /**
     * Package-visible reference to the Lawyer given to the constructor; when null the fields start
     * empty.
     */
    Lawyer data = null;

    public LawyerDialog(Dialog dialog, Lawyer l) {
        super(dialog,true);
        data = l;

        try {
            this.setName("esAvvocatoDialog");
            this.setSize(new Dimension(510, 250));
            this.setResizable(false);

            // With no layout manager, each component shows only at the bounds its getter sets; the
            // 510x250 size leaves room for the buttons at y 180 with height 28.
            this.getContentPane().setLayout(null);
            this.getContentPane().add(getTitleField());
            this.getContentPane().add(getSurnameField());
            this.getContentPane().add(getNameField());
            this.getContentPane().add(getCityField());
            this.getContentPane().add(getConfirmButton());
            this.getContentPane().add(getCancelButton());
            // Pressing Enter in the dialog fires the confirm button.
            this.getRootPane().setDefaultButton(getConfirmButton());


            TextLabel titleLabel = new TextLabel();
            titleLabel.setText("Titolo");
            // Each label sits 5 pixels below its field's top, so the title label's 15-pixel box
            // starts at y 15 against a 23-pixel field at y 10.
            titleLabel.setBounds(20,getTitleField().getY()+5, 250, 15);
            titleLabel.setLabelFor(getTitleField());
            this.getContentPane().add(titleLabel);

            // The tooltip gives the title rules shown to the user: an empty title becomes "Avv."
            // and "-" stands for a blank title.
            this.getTitleField().setToolTipText("<html>Indicare qui il titolo dell'avvocato che sarà riportato<br>nell'attestazione di conformità.<br>"+
                                                "Se non specificato sarà utilizzato il valore 'Avv.'<br>"+
                                                "(specificare '-' per indicare titolo vuoto)</html>");

            TextLabel surnumeLabel = new TextLabel();
            surnumeLabel.setText("Cognome");
            surnumeLabel.setBounds(titleLabel.getX(),getSurnameField().getY()+5, 100, 15);
            // Surname, name and city labels are red; the title label keeps its default color.
            surnumeLabel.setForeground(java.awt.Color.RED);
            surnumeLabel.setLabelFor(getSurnameField());
            this.getContentPane().add(surnumeLabel);


            TextLabel nameLabel = new TextLabel();
            nameLabel.setText("Nome");
            nameLabel.setBounds(surnumeLabel.getX(),getNameField().getY()+5, 100, 15);
            nameLabel.setForeground(java.awt.Color.RED);
            nameLabel.setLabelFor(getNameField());
            this.getContentPane().add(nameLabel);


            TextLabel cityLabel = new TextLabel();
            cityLabel.setText("Città");
            cityLabel.setBounds(surnumeLabel.getX(),getCityField().getY()+5, 60, 15);
            cityLabel.setForeground(java.awt.Color.RED);
            cityLabel.setLabelFor(getCityField());
            this.getContentPane().add(cityLabel);


            // The loop runs after every component is added, so it reaches all labels and fields;
            // the buttons are neither type and keep their own font.
            for(int f = 0; f < this.getContentPane().getComponentCount(); f++){
                if(this.getContentPane().getComponent(f) instanceof TextLabel){
                    TextLabel label = (TextLabel)this.getContentPane().getComponent(f);
                    label.setFont(new Font(AppUtils.defaultFontName, java.awt.Font.PLAIN, AppUtils.defaultFontSize));
                }else if(this.getContentPane().getComponent(f) instanceof TextComponent){
                    TextComponent field = (TextComponent)this.getContentPane().getComponent(f);
                    field.setFont(new Font(AppUtils.defaultFontName, java.awt.Font.PLAIN, AppUtils.defaultFontSize));
                }
            }

            // Riporta i valore di default
            if(data != null){
                // Each field is filled only when its value is non-null, so missing values leave
                // the field empty.
                if(data.surname != null)
                    getSurnameField().setText(data.surname);
                if(data.name != null)
                    getNameField().setText(data.name);
                if(data.address.city != null)
                    getCityField().setText(data.address.city);
                if(data.title != null)
                    getTitleField().setText(data.title);

            }

        } catch(Throwable t){
            // Any error while building is shown to the user rather than thrown, so the constructor
            // still returns.
            AppUtils.showException(t);
        }
    }

    /**
     * Created on the first call and reused afterwards; the other fields take their row height of
     * 23 and their vertical spacing from this one.
     */
    final TextComponent getTitleField(){
        if(titleField == null){
            try {
                titleField = new TextComponent();
                titleField.setName("edTitolo");
                titleField.setBounds(120,10, 120, 23);

            } catch(Throwable t){
                AppUtils.showException(t);
            }
        }
        return titleField;
    }


    final TextComponent getSurnameField(){
        if(surnameField == null){
            try {
                surnameField = new TextComponent();
                surnameField.setName("edCognome");
                // Rows step 30 pixels down from the title at y 10: surname at 40, name at 70, city
                // at 100, each 360 wide from x 120.
                surnameField.setBounds(120,getTitleField().getY()+30, 360, getTitleField().getHeight());

            } catch(Throwable t){
                AppUtils.showException(t);
            }
        }
        return surnameField;
    }

    final TextComponent getNameField(){
        if(nameField == null){
            try {
                nameField = new TextComponent();
                nameField.setName("edNome");
                nameField.setBounds(getSurnameField().getX(),getSurnameField().getY()+30, getSurnameField().getWidth(), getTitleField().getHeight());

            } catch(Throwable t){
                AppUtils.showException(t);
            }
        }
        return nameField;
    }


    final TextComponent getCityField(){
        if(cityField == null){
            try {
                cityField = new TextComponent();
                cityField.setName("edLocalita");
                cityField.setBounds(getNameField().getX(),getNameField().getY()+30, getSurnameField().getWidth(), getTitleField().getHeight());

            } catch(Throwable t){
                AppUtils.showException(t);
            }
        }
        return cityField;
    }


    private FontSizedButton getConfirmButton(){
        if(confirmButton == null){
            // The button is created before the try, so it is never null even if its setup fails.
            confirmButton = new FontSizedButton();
            try {
                confirmButton.setName("btConferma");
                confirmButton.setText("Conferma");
                confirmButton.setBounds(230, 180, 110, 28);
                confirmButton.setIcon(AppUtils.loadIcon("images/dialog-ok-2.png"));
                confirmButton.addActionListener(new ConfirmAction(this));
            }catch(Throwable t){
                AppUtils.showException(t);
            }
        }
        return confirmButton;
    }


    private FontSizedButton getCancelButton(){
        if(cancelButton == null){
            cancelButton = new FontSizedButton();
            try {
                cancelButton.setName("btAnnulla");
                cancelButton.setText("Annulla");
                // Cancel copies confirm's y, width and height, so it sits at x 370 on the same row
                // at 110x28.
                cancelButton.setBounds(370, getConfirmButton().getY(),getConfirmButton().getWidth(), getConfirmButton().getHeight());
                cancelButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
                cancelButton.addActionListener(new LawyerCancelListener(this));
            }catch(Throwable t){
                AppUtils.showException(t);
            }
        }
        return cancelButton;
    }

}
