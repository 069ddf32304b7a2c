/*
 * Reads a CSV price list over HTTP on a background thread and turns it into one string for the
 * MIDlet's ticker. After skipping the first 65 bytes it reads byte by byte and advances
 * liveDataGauge once per comma. It ends with the gauge full and the ticker set. A missing
 * connection puts an error message in the ticker instead.
 */
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Stock information fetcher
 */
final class LiveDataFetcher extends Thread {
    
    private final StocksMIDlet midlet;
        
    LiveDataFetcher( final StocksMIDlet aMIDlet ) {
        
        //Set reference
        midlet = aMIDlet;
    }
    
    public final void run()
    {
        StreamConnection connection = null;
        InputStream is = null;
        try {
        	String url = "http://www.quotes-provider.example/LDF/PriceList.csv";
            
        	connection = ( StreamConnection )Connector.open( url, Connector.READ_WRITE );
        
                    
                    is = connection.openInputStream();
                    
                    is.skip( 65 );
                    
                    int data, count = 0;
                    StringBuffer b = new StringBuffer();
                    String feed = "";

                    while ( ( data = is.read() ) != -1 )
                    {
                    	char c = (char)data;                        
                    	// A record is processed only when the character after its ninth comma
                    	// arrives; that character starts the next record, and a tail with fewer
                    	// than nine commas is dropped.
                    	if ( count == 9 ) {

                        	String value = b.toString();
                            int i = value.indexOf( ",", 0 );  //name
                            int ii = value.indexOf( ",", i + 1); //prev-close(last-close)
                            int iii = value.indexOf( ",", ii + 1); //price
                            // The three inner searches pass the fourth to sixth commas, so iv is
                            // the seventh comma and v the eighth.
                            int iv = value.indexOf( ",", 
                            							value.indexOf( ",", 
                            									value.indexOf( ",", 
                            											value.indexOf( ",", iii + 1 ) + 1) + 1 ) + 1);
                            int v = value.indexOf( ",", iv + 1);
                            
                             // For example, record "A,B,C,D,E,F,G,H,I," adds "A  Shs C as at H | "
                             // to feed.
                             feed = feed + value.substring( 0, i) + "  Shs " + value.substring( ii + 1, iii) + " as at ";
                             feed = feed + value.substring( iv + 1, v) + " | ";
                            
                            b.setLength(0);
                            count = 0;
                        }
                    	// If this pushes the value past the gauge maximum, MIDP's setValue stores
                    	// the maximum instead.
                    	if (c == ',') { count++; midlet.liveDataGauge.setValue(midlet.liveDataGauge.getValue() + 1); }
                        b.append(c);
                    	
                    }
                    midlet.liveDataGauge.setValue( midlet.liveDataGauge.getMaxValue());
                    midlet.liveDataGauge.setLabel( "Loading complete..." );
                    
                    // The ticker is written only here, after the whole stream has been read.
                    midlet.ticker.setString( feed );
        }
        catch ( ConnectionNotFoundException e ){
        	
        	midlet.ticker.setString( "Internet connection not found. Please try again" );
        }
        catch ( Exception e ) { System.out.println("streamLiveData: " + e); }
        finally {
        	try { if ( is != null ) { is.close(); } if ( connection != null ) { connection.close(); } }
        	catch ( Exception e ){System.out.println( "streamLiveData: " + e );}
        }
    }
}
