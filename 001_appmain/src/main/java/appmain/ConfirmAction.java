/*
 * ConfirmAction validates LawyerDialog's fields when confirm is pressed: surname, name and city
 * must be non-blank. If all pass, it copies the trimmed texts into the dialog's data, marks the
 * dialog confirmed and hides it.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ConfirmAction implements ActionListener {
    private LawyerDialog dialog;


    ConfirmAction(LawyerDialog d){
        dialog = d;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean check = true;


        // The checks run in order, so only the first blank field is reported and focused.
        if(dialog.getSurnameField().getText().trim().length() == 0){

            AppUtils.showMessage("Il cognome e' un campo obbligatorio", JOptionPane.ERROR_MESSAGE);
            dialog.getSurnameField().requestFocus();
            check = false;

        }else if(dialog.getNameField().getText().trim().length() == 0){

            AppUtils.showMessage("Il nome e' un campo obbligatorio", JOptionPane.ERROR_MESSAGE);
            dialog.getNameField().requestFocus();
            check = false;

        }else if(dialog.getCityField().getText().trim().length() == 0){

            AppUtils.showMessage("La città e' un campo obbligatorio", JOptionPane.ERROR_MESSAGE);
            dialog.getCityField().requestFocus();
            check = false;

        }

        if(check){

            // With null data, nothing is copied, but the dialog is still confirmed; the title is
            // optional and may be stored as an empty string.
            if(dialog.data != null){
                dialog.data.title = dialog.getTitleField().getText().trim();
                dialog.data.surname = dialog.getSurnameField().getText().trim();
                dialog.data.name = dialog.getNameField().getText().trim();
                dialog.data.address.city = dialog.getCityField().getText().trim();
            }

            // confirmed is set before hiding so code that reads it after the dialog closes sees
            // true.
            dialog.confirmed = true;
            dialog.setVisible(false);
        }
    }
}
