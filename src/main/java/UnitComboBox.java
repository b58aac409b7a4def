/*
 * Combo box that lists every Extremum constant by name and keeps its selection in step with the
 * setting held by SettingsManager, in both directions. A user selection writes the matching
 * constant back to SettingsManager; a change reported by SettingsManager's notifier updates the
 * selection and is passed on through this box's own notifier. The suppressEvents flag keeps each
 * programmatic selection from being written straight back as a user change.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * A JComboBox that allows you to choose an
 * `Extremum` enumeration value.
 *
 */
public class UnitComboBox
    extends JComboBox<String>
    implements ItemListener, ChangeListener2 {

    protected ChangeNotifier settings
        = new ChangeNotifier();

    public ChangeNotifier getSettings(){
        return this.settings;
    }

    /**
     * True during construction, so adding items and setting the first selection do not write back
     * to SettingsManager.
     */
    public boolean suppressEvents = true;

    public UnitComboBox() {

        try{

            this.setEditable(false);

            for(Extremum u : Extremum.values()){
                this.addItem(u.name());
            }

            this.setSelectedItem(
                SettingsManager.getInstance().getExtremum().name());

            this.addItemListener(this);

            SettingsManager.getInstance().getChangeNotifier().addListener(this) ;

            this.suppressEvents = false;

        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onChange(Object sender, Object arg) {

        try{

            if(SettingsManager.getInstance().enabled){

                // Suppression makes the selection change below skip itemStateChanged, so the value
                // is not written back to the setting it came from.
                this.suppressEvents = true;

                this.setSelectedItem(
                    SettingsManager.getInstance().getExtremum().name());

                getSettings().fireChange(this,null);

                this.suppressEvents = false;
            }
        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent itemEvent) {

        try{

            if(this.suppressEvents) {
                return;
            }

            // Items were added in Extremum.values() order, so the selected index maps directly to
            // a constant.
            Extremum[] units = Extremum.values();
            int selected = getSelectedIndex();

            SettingsManager.getInstance().setExtremum( units[selected] );

        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }
}
