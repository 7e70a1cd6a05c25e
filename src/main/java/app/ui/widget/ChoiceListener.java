/*
 * Receives the index of the item picked in SingleChoiceDialog.
 */
package app.ui.widget;

public interface ChoiceListener {

    void onChoice(int choiceIndex);
}
