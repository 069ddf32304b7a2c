/*
 * Runs a stock-quote MIDlet: a home form whose commands open a portfolio editor, portfolio-based
 * quotes, a live ticker, settings and an about screen. startApp shows the home form and starts
 * StoreLoader and UiLoader, which fill the record-store and screen fields that commandAction later
 * uses. Those screens and stores therefore exist only after the two threads have run.
 * commandAction dispatches on command labels and on the state string, which records the list or
 * form the user is in. Portfolio names are kept in portfolioStore as writeUTF records and read
 * back by loadPortfolio for display and for QuotesFetcher.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class StocksMIDlet extends MIDlet implements CommandListener {

	private Display display = Display.getDisplay(this);
	private Displayable currentDisplayable;
	/**
	 * Screen mode that commandAction reads to route Add, Remove, Back and Save; it is set to
	 * "myPortfolio", "addToMyPortfolio", "quote" or "settings".
	 */
	String state;
	
	private List portfolioList;
	List settingsList;
	private Form homeForm;
	Form quotesForm;
	Form aboutForm;
	Form liveDataForm;
	Form resourcesForm;
	
	RecordStore portfolioStore;
	RecordStore stocksStore;
	
	private RecordEnumeration records;
	
	Gauge progressGauge;
	Gauge liveDataGauge;
	Ticker ticker = new Ticker( "" );
	/**
	 * Scratch value copied into each new form or list title as it is built; UiLoader writes it
	 * too.
	 */
	String title = "";
	/**
	 * Cache that loadPortfolio refills and returns.
	 */
	private String[] portfolioNames = null;
	
	private Image logoImage;
	private ImageItem logoItem; 
	
	StringItem infoItem;
    DateField dateField;

	/**
	 * Record ids deleted by removePortfolioStock during this run; isRemoved consults them so the
	 * scan skips them.
	 */
	private Vector removedIds = new Vector();
	
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * These are the choices in showAddStocks and the seed data StoreLoader writes to stocksDB.
     * Save maps selected flags back to names by index.
     */
    String[] stockNames = { "ACCESS", "ARM","BAMBURI", "BAT", "BAUM", "BBK", "BERGER", "BOC", "CABLES",
    						"CARGEN", "CFC", "CITY", "CMC", "DTK", "EAAGADS", "EABL", "EQUITY", "EVEREADY",
    						"EXPRESS", "HFCK", "ICDC", "JUBILEE", "KAKUZI", "KAPCHO", "KCB", "KENGEN", "KENOL",
    						"KENYA RE", "KPLC", "KQ","LIMURU", "MARSHALLS", "MUMIAS", "NATION", "NBK", "NIC",
    						"OLYMPIA", "ORCHARDS", "PANAFRIC", "PORTLAND", "REAVIP", "SAMEER", "SASINI", "SCANGROUP",
    						"SERENA", "STANCHART", "STANGROUP", "TOTAL", "UCHUMI", "UNGA", "UNILEVER", "WILLIAMSON" 
                       	  };
    
	/**
	 * commandAction matches on these label strings, so renaming a label without changing the
	 * matching test breaks its command.
	 */
	Command exitCommand = new Command( "Exit", Command.EXIT, 0 );
	Command backCommand = new Command( "Back", Command.BACK, 0 );
	private Command myQuotesCommand = new Command( "myQuotes", Command.SCREEN, 1 );
	private Command myPortfolioCommand = new Command( "myPortfolio", Command.SCREEN, 1 );
	private Command liveDataCommand = new Command( "live-data watch", Command.SCREEN, 1 );
	private Command aboutCommand = new Command( "about", Command.SCREEN, 1 );
	private Command settingsCommand = new Command( "Settings", Command.SCREEN, 1 );
	private Command addCommand = new Command( "Add", Command.SCREEN, 1 );
	private Command removeCommand = new Command( "Remove", Command.SCREEN, 1 );
	Command saveCommand = new Command( "Save", Command.SCREEN, 1 );

	public void startApp() {
		// Show home screen on startup

		title = "Welcome! :: SM";
		homeForm = new Form(title);
		homeForm.addCommand(myQuotesCommand);
		homeForm.addCommand(myPortfolioCommand);
		homeForm.addCommand(liveDataCommand);
		homeForm.addCommand(aboutCommand);
		homeForm.addCommand(settingsCommand);
		homeForm.addCommand(exitCommand);
		homeForm.setCommandListener(this);
		
		// A missing image only prints an error; the text items still follow.
		showLogo(homeForm, "/sklogo.png", "SK");		
		infoItem = new StringItem("", "+ Your Online Investment Channel +" );
		infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_CENTER);
		infoItem.setFont(font); homeForm.append(infoItem);
        infoItem = new StringItem("...", "" );
        infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_CENTER);
        infoItem.setFont(font); homeForm.append(infoItem);
        infoItem = new StringItem("StocksManager", "beta" );
        infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_CENTER);
        infoItem.setFont(font); homeForm.append(infoItem);
		infoItem = new StringItem("", "+ Your Mobile NSE Info Channel +" );
		infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_CENTER);
		infoItem.setFont(font); homeForm.append(infoItem);
		currentDisplayable = homeForm;
		
		display.setCurrent(currentDisplayable);
		
		//Open record stores, seeding the stocks store when empty
		StoreLoader storeLoader = new StoreLoader( this );
		// Both loaders run concurrently with the home form and with each other, and nothing waits
		// for them to finish.
		storeLoader.start();
		
		//Load UI during Splash
		UiLoader uiLoader = new UiLoader(this);
		uiLoader.start();

	}
	
	//CREATE PORTFOLIO
	private void showAddStocks(){ try {

		title = "SM :: Portfolio";
		Image[ ] imgs = new Image[stockNames.length];
		// The same image is loaded once per entry; if it cannot be read, the exception skips the
		// rest and the list is not shown.
		for ( int i = 0; i < stockNames.length; i++ ){imgs[i] = Image.createImage( "/graph_16x16.png" );}
		// MULTIPLE lets several names be ticked, and the entries keep stockNames order, which Save
		// relies on.
		portfolioList = new List( title, List.MULTIPLE, stockNames, imgs );
		portfolioList.addCommand(saveCommand); 
		portfolioList.addCommand(backCommand); 
		portfolioList.setCommandListener(this);
		state = "addToMyPortfolio";	
		display.setCurrent(portfolioList);	
	
	}catch ( Exception e ){System.out.println( "userCreatePortfolio()" + e );} }
	
	//DISPLAY PORTFOLIO 
	private void showPortfolio(){ try {

		title = "SM :: myPortfolio";
		// If loadPortfolio returns null, entries.length throws and the screen does not change.
		String[ ] entries = loadPortfolio();
		Image[ ] imgs = new Image[entries.length];
		for ( int i = 0; i < entries.length; i++ ){ imgs[i] = Image.createImage( "/favorites.png" );}
		// EXCLUSIVE keeps one entry selected, and removePortfolioStock deletes by that entry's
		// text.
		portfolioList = new List( title, List.EXCLUSIVE, entries, imgs );
		portfolioList.addCommand(addCommand);
		portfolioList.addCommand(removeCommand);
		portfolioList.addCommand(backCommand);
		portfolioList.setCommandListener(this);
		state = "myPortfolio";
		display.setCurrent(portfolioList);
		
	}catch ( Exception e ){System.out.println( "showUserPortfolio()" + e );} }

		
	//REMOVE PORTFOLIO
	private void removePortfolioStock(){
		try {

			int max = portfolioStore.getNextRecordID(); //max is always 1 greater than the actual!
			int checked = 0;
			// checked counts live records read, so the scan stops once every existing record has
			// been examined rather than walking all ids up to max.
			int records = portfolioStore.getNumRecords();
			// With an empty list the index is -1, getString throws, and the outer catch prints the
			// error.
			int index = portfolioList.getSelectedIndex();
			
			String stockName = portfolioList.getString( index );
				
			// The longest stock name has ten characters, so a writeUTF record is at most 12 bytes
			// (two length bytes plus ten) and fits here. readUTF stops at the stored length, so
			// bytes left from a longer earlier record are ignored.
			byte[] bRecord = new byte[15];
			for (int id = 1; id < max && checked < records; id++){
				// The streams wrap bRecord before getRecord fills it; ByteArrayInputStream reads
				// the array itself, so they see what that call writes.
				ByteArrayInputStream bais = new ByteArrayInputStream( bRecord );
				DataInputStream dis = new DataInputStream( bais );
				if ( ! isRemoved( id ) ){ 
					// An id deleted in an earlier run is not in removedIds, and getRecord on it throws.
					try { portfolioStore.getRecord( id, bRecord, 0 ); } catch ( InvalidRecordIDException e ){ continue; }
					String sName = dis.readUTF();
					// Only the first matching record is deleted.
					if ( stockName.equals( sName ))
					{
						portfolioStore.deleteRecord( id );
						removedIds.addElement(new Integer( id ));
						break;
					}
					checked++;
				}
			}

		}catch ( Exception e ){System.out.println("Remove: "+ e );}	
	}

	/**
	 * Scans removedIds linearly and returns true when id i is present; with an empty vector it
	 * returns false.
	 */
	private boolean isRemoved( int i ){
        boolean removed = false;
		Enumeration ids = removedIds.elements();
		while(ids.hasMoreElements()){
            Integer id = (Integer)ids.nextElement();
			if ( i == id.intValue()){
                removed = true;
				break;
            }else removed = false;
		}
		return removed;
	}
	
    //Display a logo on a form
    public final void showLogo( Form form, String path, String alt ) {

    	// logoImage and logoItem are overwritten on each call, and an IOException leaves the form
    	// unchanged.
    	try { logoImage = Image.createImage( path );
    		logoItem = new ImageItem( "", logoImage, ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_CENTER, alt );
    		form.append( logoItem );
    	} catch ( IOException e ) {System.out.println( "Display logo: " + e );}
    }
    
	public void pauseApp() {
	}

	public void destroyApp( boolean unconditional ) {
		try {
            
            // If closing stocksStore throws, portfolioStore is not closed; notifyDestroyed is
            // still reached because the catch only prints.
            stocksStore.closeRecordStore();
			portfolioStore.closeRecordStore();
            
		} catch ( Exception e ) { System.out.println("destroyApp: " + e);} 
		notifyDestroyed();
	}

	public void commandAction( Command c, Displayable d ) {

		String label = c.getLabel();

		if ( label.equals("Login") ) {
            
            currentDisplayable = null;
            display.setCurrent( currentDisplayable );		
        }
		else if ( label.equals("myQuotes") ) {
			// A new form is built on each request, so results from earlier runs are dropped and
			// QuotesFetcher appends to this one.
			title = "SM :: myQuotes";quotesForm = new Form(title);
			// One step per CSV row that QuotesFetcher checks; 52 names give a maximum of 51.
			// liveDataForm keeps its own gauge in liveDataGauge.
			progressGauge = new Gauge("", false, (stockNames.length - 1), 0);
			 progressGauge.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_CENTER);
			 quotesForm.append(progressGauge); display.setCurrent(quotesForm);
			quotesForm.addCommand(backCommand); quotesForm.setCommandListener(this);
			state = "quote";			
			
			// hasPortfolio is also false when the store is unavailable, and then the same message
			// appears.
			if ( ! hasPortfolio() ) {
				showLogo(quotesForm, "/sklogo.png", "SK");
				infoItem = new StringItem("", "\n\nYou have not yet defined a portfolio\nPlease go to 'myPortfolio' to add stocks to your watchlist now\n ");
				infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_LEFT);
				infoItem.setFont(font); quotesForm.append(infoItem);
			}else{
			
				//Fetch quotes online...
				QuotesFetcher quotesFetcher = new QuotesFetcher(this);
				quotesFetcher.start();
				
			} 
			
		}
		else if ( label.equals("Settings") ) { 
			state = "settings"; display.setCurrent(settingsList);
		}
		else if ( label.equals("myPortfolio") ) { showPortfolio(); } 
		else if ( label.equals("live-data watch") ) {
            
            // Each press starts another LiveDataFetcher, and the gauge and ticker are reused as
            // any earlier run left them.
            currentDisplayable = liveDataForm; display.setCurrent(currentDisplayable);
            //Start process to stream quotes from ldf
            LiveDataFetcher liveData = new LiveDataFetcher(this);
            liveData.start();
            
        }
		else if ( label.equals("about") ) {
                      
            currentDisplayable = aboutForm; display.setCurrent(currentDisplayable);
        }

		if ( label.equals( "Exit" ) ){ destroyApp( true ); }

		if ( label.equals("Sign In") ) { }
		else if ( label.equals("Add") ) {
			
			if ( state.equals( "myPortfolio" ) ) {
                
            	//Display user form to define portfolio
            	showAddStocks();
            }
		}
		else if ( label.equals("Remove") ) {
			
			// The list is rebuilt after the deletion so the removed name disappears.
			if ( state.equals("myPortfolio") ){ removePortfolioStock(); showPortfolio();}
		}		
		else if ( label.equals("Back") ) {
            
            // showPortfolio, showAddStocks and myQuotes do not change currentDisplayable, so from
            // those screens the state string decides. "myPortfolio" and "settings" go home and
            // "addToMyPortfolio" returns to the portfolio list. "quote" falls to the last branch,
            // which reshows currentDisplayable.
            if ( currentDisplayable.equals(quotesForm) | currentDisplayable.equals(liveDataForm) |
            		currentDisplayable.equals(aboutForm) | currentDisplayable.equals(resourcesForm) |
                    state.equals("settings") | state.equals("myPortfolio")) {
				
                //Return to home screen
                currentDisplayable = homeForm; display.setCurrent(currentDisplayable);
            }
            else if ( state.equals("myPortfolio") ) {currentDisplayable = homeForm; display.setCurrent(currentDisplayable); }
            else if ( state.equals("addToMyPortfolio") ) { showPortfolio(); }
            else {display.setCurrent(currentDisplayable);}	
        	
        } else if ( label.equals("Save")) {		
			if ( state.equals("addToMyPortfolio") ) {		

				//Save list of selected stocks
				boolean[] selectedItems = new boolean[ stockNames.length ];
                
				try {
                    
                    for ( int num = 0; num < stockNames.length; num++ ) { selectedItems[num] = false; }
					// Fills one flag per entry in stockNames order, so index item names the stock
					// to save.
					portfolioList.getSelectedFlags(selectedItems);
					for ( int item = 0; item < selectedItems.length; item++ ) {
						if ( selectedItems[item] == true ) {
							byte[] bRecord = toUtfBytes( stockNames[item].trim() );
							// Each tick adds a new record even if the name is already saved, so a
							// name can appear more than once in the portfolio.
							portfolioStore.addRecord( bRecord, 0, bRecord.length );							
						}
					}				
					showPortfolio();
                    
                } catch ( Exception e ) { System.out.println("Save -> addToMyPortfolio: " + e);}
			}
			else if ( state.equals("settings") ) {

				//Use the chosen font size for what is built from now on
				int[] sizes = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };
				// The index order must match the Small, Medium, Large entries UiLoader appends;
				// the EXCLUSIVE list always has one selected, so the index is 0 to 2.
				font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, sizes[ settingsList.getSelectedIndex() ] );
				currentDisplayable = homeForm; display.setCurrent(currentDisplayable);
			}
		}
	}
	
	/**
	 * Encodes with writeUTF: a two-byte big-endian length, then modified UTF-8. "BAT" becomes 5
	 * bytes: 0, 3 and the three letters. On an exception it returns null.
	 */
	private static byte[] toUtfBytes( String aString ) {
        
        byte[] bytes = null;
        
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream( baos );
            dos.writeUTF( aString );
            bytes = baos.toByteArray();
            baos.close();
            dos.close();
        } catch ( Exception e ) {System.out.println( "getBytes( String ): " + e );}
        
        return bytes;
    }
	
	/**
	 * Returns false, without throwing, when portfolioStore is still null or cannot be read.
	 */
	private boolean hasPortfolio(){
		
		boolean hasPortfolio;
		
		try {
			
			if ( portfolioStore.getNumRecords() > 0 ){ hasPortfolio = true;}
			else hasPortfolio = false;
			
		} catch ( Exception e ) {System.out.println( "portfolioCheck(): " + e ); hasPortfolio = false;}
		
		return hasPortfolio;
	}
	
	/**
	 * Order follows an enumeration with no comparator. Each entry is the name read back with
	 * readUTF, as toUtfBytes wrote it. If enumeration fails, the array from the last successful
	 * call is returned, or null.
	 */
	public final String[] loadPortfolio(){
		
		byte counter = 0;
		
		try{
		
			records = portfolioStore.enumerateRecords( null, null, false );
			// portfolioNames is replaced before any record is read, so a failure part way leaves
			// trailing null slots in the returned array.
			portfolioNames = new String[records.numRecords()];
			while ( records.hasNextElement() ) {
				
				byte[] record = records.nextRecord();
				portfolioNames[ counter ] = new DataInputStream( new ByteArrayInputStream( record ) ).readUTF();
				counter++;
			} 
			records.destroy();
			
			
		} catch ( Exception e ){System.out.println( "getOrderedQuotes: " + e );}
		
		return portfolioNames;
	}
}
