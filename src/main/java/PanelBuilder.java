import javax.swing.JComponent;

/**
 * Used by components that factor building their panels,
 * for settings type panels<p>
 * Allows user to add various types of controls, and rows of labels and
 * controls<p>
 */
public interface PanelBuilder
{

   /**
    * Add a value component that owner will listen
    * for.
    * @param nameOfSetting Identifies for lookup
    * @param labelString Label text
    * @param valueString A text value, if available
    * @param addSelectionListener If you want to know when selected
    */
   abstract public void addRow(String nameOfSetting, String labelString,
         String valueString, boolean addSelectionListener);

   abstract public void addComponent(JComponent tf, String labelString, String nameOfSetting);


   /**
    * Shows (displays) window
    */
   abstract public void show();

   /**
    * Hides (hides) window
    */
   abstract public void hide();

   abstract public void clear();

   abstract public JComponent createRow(String defaultTitle, String nameOfSetting, String helpMessage);


}
