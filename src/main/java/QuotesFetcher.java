/*
 * Looks up the user's saved portfolio names in the CSV price list and appends a block of
 * StringItems to quotesForm for each matching row. run reads the names through loadPortfolio,
 * opens the connection and skips the first 65 bytes. It then reads byte by byte, treating every
 * nine commas as one record. Each record's first field is tested once, when its first comma
 * arrives, and progressGauge advances one step per record tested. Reading ends at the end of the
 * stream, or once as many rows have matched as there are saved names.
 */
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

/**
 * Stock information fetcher
 */
final class QuotesFetcher extends Thread {
    
    private final StocksMIDlet midlet;
        
    QuotesFetcher( final StocksMIDlet aMIDlet ) {
        
        //Set reference
        midlet = aMIDlet;
    }
    
    public final void run()
    {
        StreamConnection connection = null;
        InputStream is = null;
        try {
        	
            		// The count is discarded; the call matters only because an exception from it
            		// ends run before any network access.
            		midlet.portfolioStore.getNumRecords();
            		
        			// Number of rows matched so far; compared with portfolioNames.length to stop
        			// early.
        			int counter = 0;
            	
        			// If this returns null, the first loop pass throws on portfolioNames.length
        			// and the generic catch only prints it.
        			String[] portfolioNames = midlet.loadPortfolio();
        	
        			//Stream online records
        			midlet.progressGauge.setLabel( "\n...opening network connection" );
                    String url = "http://www.quotes-provider.example/LDF/PriceList.csv";
                         
                    connection = ( StreamConnection )Connector.open( url, Connector.READ_WRITE );
                    
                    is = connection.openInputStream();
                    midlet.progressGauge.setLabel( "\n...network connection OPENED" );
           
                    is.skip( 65 );
                    
                    int data;
                    int count = 0;
                    StringBuffer b = new StringBuffer();
                    // found marks the current record as a match, and lineChecked makes the name
                    // test run once per record; both are reset with the buffer.
                    boolean found = false;
                    boolean lineChecked = false;
                    
                    //Display in UI
                    midlet.progressGauge.setLabel( "\n...searching..." );
                    while ( ( data = is.read() ) != -1 )
                    {
                    	char c = ( char )data;
                        b.append(c); if ( c == ',' ) {count++;}
                        	
                        // At the first comma the buffer holds the first field plus that comma,
                        // possibly preceded by text left over after the previous record's ninth
                        // comma.
                        if ( count == 1 && lineChecked == false ) {

                        	String line = b.toString();                        
                    	
                       		 midlet.progressGauge.setValue( midlet.progressGauge.getValue() + 1);
                    	
                       		 for ( int index = 0; index < portfolioNames.length; index++ ) {
                    		
                       			 // trim strips surrounding whitespace and control characters, and
                       			 // startsWith is a prefix test, so a saved name also matches a row
                       			 // whose first field merely begins with it. The break keeps
                       			 // counter at one per row.
                       			 if ( line.trim().startsWith( portfolioNames[index].trim() ) ) {
                                
                       				 found = true; counter++;
                       				 break;
                       			 }
                       		 }
                       		 lineChecked = true;
                        }
                        // The character is appended before this test, so the ninth comma closes
                        // the record at once and the next character starts a fresh one.
                        if ( count == 9 ) {

                        	if ( found == true ) {  
                                
                                String value = b.toString();
                                int i = value.indexOf( ",", 0 );  //name
                                int ii = value.indexOf( ",", i + 1); //prev-close(last-close)
                                int iii = value.indexOf( ",", ii + 1); //price
                                // iv is the seventh comma, because the three inner searches pass
                                // the fourth to sixth, and v is the eighth. For
                                // "A,B,C,D,E,F,G,H,I," the items below show Name A, Price C, As at
                                // H and Last close B.
                                int iv = value.indexOf( ",", 
                                							value.indexOf( ",", 
                                									value.indexOf( ",", 
                                											value.indexOf( ",", iii + 1 ) + 1) + 1 ) + 1);
                                int v = value.indexOf( ",", iv + 1);
                                
                                //Display in UI
                                midlet.infoItem = new StringItem( "Name: ", value.substring( 0, i).trim());
                                midlet.infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_LEFT);
                                midlet.infoItem.setFont( midlet.font );
                                // Each item is built in the MIDlet's shared infoItem field and
                                // appended straight to the quotesForm that commandAction created
                                // for this run.
                                midlet.quotesForm.append( midlet.infoItem );                                
                                midlet.infoItem = new StringItem("Price = ", value.substring( ii + 1, iii).trim());
                                midlet.infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_LEFT);
                                midlet.infoItem.setFont( midlet.font );
                                midlet.quotesForm.append( midlet.infoItem );                                
                                midlet.infoItem = new StringItem("As at: ", value.substring( iv + 1, v).trim());
                                midlet.infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_LEFT);
                                midlet.infoItem.setFont( midlet.font );
                                midlet.quotesForm.append( midlet.infoItem );
                                midlet.infoItem = new StringItem("Last close: ", value.substring(i + 1, ii).trim());
                                midlet.infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_LEFT);
                                midlet.infoItem.setFont( midlet.font );
                                midlet.quotesForm.append( midlet.infoItem );                                
                                midlet.infoItem = new StringItem( "", "~ -- ~" );
                                midlet.infoItem.setLayout(ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_CENTER);
                                midlet.infoItem.setFont( midlet.font );
                                midlet.quotesForm.append( midlet.infoItem );

                        	}
                        	// Reset for every record, matched or not, so the next character begins
                        	// a new record whose first field is tested again.
                        	b.setLength(0);
                        	count = 0;
                        	lineChecked = false; found = false;
                        }
                        
                        // Stops once matched rows equal portfolio entries and the last of them has
                        // been shown. A name saved twice still matches its row only once, so the
                        // whole stream is then read.
                        if ( counter == portfolioNames.length && count == 0 ) {
                        	
                        	// The gauge is filled only on this early stop; reaching the end of the
                        	// stream leaves it at the number of records tested.
                        	midlet.progressGauge.setValue( midlet.progressGauge.getMaxValue() );
                        	break;
                        }
                    }                    
                    //Display in UI
                    midlet.progressGauge.setLabel("\n Please scroll to view results below");
                    is.close();            
        }
        catch ( ConnectionNotFoundException e ){
        	System.out.println("Internet connection not found. Please try again");
        	// Only a missing connection is reported on screen; other failures are printed and
        	// leave the last label in place.
        	midlet.progressGauge.setLabel( "Internet connection not found. Please try again" );
        }
        catch ( Exception e ) { System.out.println("showQuotesInfo: " + e); }
        finally {
        	try { if ( is != null ) { is.close(); } if ( connection != null ) { connection.close(); } }
        	catch ( Exception e ){System.out.println( "showQuotesInfo: " + e );}
        }
    }
}
