/*
 * Builds, on a background thread, the screens that startApp leaves for later and stores each in a
 * MIDlet field. These are the font settings list, the live-data form with its ticker, gauge and
 * date, the resources form and the about form. Each screen takes its title from midlet.title, set
 * just before it is built. The settings, live-data and about screens register the MIDlet as
 * command listener, so their commands reach commandAction. LiveDataFetcher and commandAction
 * expect these fields to be set, so this run must finish before those screens are used.
 */
import java.util.Date;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

/**
 * User Interface display setup completion - final tasks
 */
final class UiLoader extends Thread {
    
    private final StocksMIDlet midlet;
    
    UiLoader ( StocksMIDlet aMidlet ){ 
    	
    	midlet = aMidlet;
    }
    
    public final void run(){
    	
    	midlet.title = "SM :: Preferences";
        // The append order here is the index order the settings Save branch maps to font sizes.
        midlet.settingsList = new List( midlet.title, Choice.EXCLUSIVE );
        midlet.settingsList.append( "Small font", null );
        midlet.settingsList.append( "Medium font", null );
        midlet.settingsList.append( "Large font", null );
        midlet.settingsList.addCommand( midlet.saveCommand );
        midlet.settingsList.addCommand( midlet.backCommand );
        midlet.settingsList.setCommandListener(midlet);
        // This leaves the shared state at "settings" once startup finishes, so it is not null when
        // commandAction first compares it.
        midlet.state = "settings";
        
        //LiveData Form
        midlet.title = "SM :: LiveData";
        midlet.liveDataForm = new Form( midlet.title );
        // The ticker object is shared, so text LiveDataFetcher later sets on midlet.ticker appears
        // on this form.
        midlet.liveDataForm.setTicker( midlet.ticker );                
        midlet.showLogo( midlet.liveDataForm, "/sklogo.png", "SK" );
        // Non-interactive gauge with maximum 468 and value 0; LiveDataFetcher adds one per comma
        // read, so this bound sets how far the bar moves before the final fill.
        midlet.liveDataGauge = new Gauge( "\nLoading...", false, 468, 0 );  
        midlet.liveDataGauge.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_CENTER);
        midlet.liveDataForm.append( midlet.liveDataGauge );
        midlet.dateField = new DateField( "", DateField.DATE_TIME);
        // The date and time shown are those of this run; nothing in the fetchers updates them.
        midlet.dateField.setDate( new Date() ); midlet.liveDataForm.append( midlet.dateField );
        midlet.liveDataForm.addCommand(midlet.backCommand);
        midlet.liveDataForm.addCommand(midlet.exitCommand);
        midlet.liveDataForm.setCommandListener(midlet);
        
        //Resources Form
        midlet.title = "SM :: Resources";
        midlet.resourcesForm = new Form(midlet.title);  
        midlet.infoItem = new StringItem( "\n...more feeds coming to this view", "\n" );
        midlet.resourcesForm.append(midlet.infoItem);
        
        //About
        midlet.title = "SM :: about";
        midlet.aboutForm = new Form(midlet.title);
        midlet.infoItem = new StringItem("Powered by:", "" ); midlet.infoItem.setFont(midlet.font);
        midlet.infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_CENTER);midlet.aboutForm.append(midlet.infoItem);
        // A second logo image; if it cannot be loaded, the about text still follows.
        midlet.showLogo(midlet.aboutForm, "/nalogo.png", "NA");
        midlet.infoItem = new StringItem("", "www.software-vendor.example"); 
        midlet.infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_CENTER);midlet.infoItem.setFont(midlet.font);
        midlet.aboutForm.append(midlet.infoItem);
        midlet.infoItem = new StringItem("", "www.quotes-provider.example"); 
        midlet.infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_CENTER);midlet.infoItem.setFont(midlet.font);
        midlet.aboutForm.append(midlet.infoItem);
        midlet.infoItem = new StringItem("", "managing information & knowledge"); 
        midlet.infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_CENTER);midlet.infoItem.setFont(midlet.font);
        midlet.aboutForm.append(midlet.infoItem);
        midlet.infoItem = new StringItem("~~~", ""); 
        midlet.infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_CENTER);midlet.infoItem.setFont(midlet.font);
        midlet.aboutForm.append(midlet.infoItem);
        midlet.infoItem = new StringItem("", "Copyright 2007. All rights reserved"); 
        midlet.infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_LEFT);
        midlet.infoItem.setFont(midlet.font); midlet.aboutForm.append(midlet.infoItem);
        midlet.infoItem = new StringItem("", "quotes-provider.example/disclaimer.aspx"); 
        midlet.infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_LEFT);
        midlet.infoItem.setFont(midlet.font); midlet.aboutForm.append(midlet.infoItem);
        // Back returns to the home form through commandAction's test on aboutForm.
        midlet.aboutForm.addCommand(midlet.backCommand); midlet.aboutForm.addCommand(midlet.exitCommand); 
        midlet.aboutForm.setCommandListener(midlet);
        System.out.println("Post-load: Done");
    }
}
