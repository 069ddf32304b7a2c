import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the quotes provider's stand-in and the real MIDlet in MicroEmulator's Headless host,
 * once per test class (surefire gives each class its own JVM).
 */
public abstract class MidletTestCase {

	static StocksMIDlet midlet;

	@BeforeClass
	public static void startMidlet() throws Exception {
		int port;
		try ( ServerSocket socket = new ServerSocket( 0 ) ) { port = socket.getLocalPort(); }
		QuotesProvider.main( new String[]{ "" + port } );
		System.setProperty( "http.proxyHost", "127.0.0.1" );
		System.setProperty( "http.proxyPort", "" + port );
		Headless.main( new String[]{ "--appclassloader", "system", "StocksMIDlet" } );
		midlet = ( StocksMIDlet )MIDletBridge.getCurrentMIDlet();
		//Wait for StoreLoader and UiLoader
		await( () -> midlet.portfolioStore != null && midlet.aboutForm != null );
	}

	//What pressing the command of that label does: the MIDlet dispatches on the label
	static void press( String label ) {
		midlet.commandAction( new Command( label, Command.SCREEN, 1 ), null );
	}

	static Displayable current() {
		return Display.getDisplay( midlet ).getCurrent();
	}

	//Display.setCurrent takes effect on the emulator's event thread, so wait for the title
	static Displayable shown( String title ) throws Exception {
		await( () -> current() != null && title.equals( current().getTitle() ) );
		return current();
	}

	//Delete every portfolioDB record, as an earlier run could have, and show myPortfolio
	static void showEmptyPortfolio() throws Exception {
		RecordEnumeration records = midlet.portfolioStore.enumerateRecords( null, null, false );
		while ( records.hasNextElement() ) { midlet.portfolioStore.deleteRecord( records.nextRecordId() ); }
		press( "myPortfolio" );
		shown( "SM :: myPortfolio" );
	}

	//From myPortfolio: Add, tick the names in the pick list, Save; the myPortfolio rows then, sorted
	static java.util.List<String> save( String... names ) throws Exception {
		press( "Add" );
		List picks = ( List )shown( "SM :: Portfolio" );
		for ( String name : names ) { picks.setSelectedIndex( Arrays.asList( midlet.stockNames ).indexOf( name ), true ); }
		press( "Save" );
		return rows( ( List )shown( "SM :: myPortfolio" ) );
	}

	static java.util.List<String> rows( List list ) {
		java.util.List<String> rows = new ArrayList<String>();
		for ( int i = 0; i < list.size(); i++ ) { rows.add( list.getString( i ) ); }
		rows.sort( null );
		return rows;
	}

	//The stand-in's feed: one array of fields a row, the header left out
	static java.util.List<String[]> feed() throws Exception {
		java.util.List<String[]> rows = new ArrayList<String[]>();
		for ( String line : Files.readAllLines( Paths.get( "stubs", "PriceList.csv" ) ) ) { rows.add( line.split( "," ) ); }
		return rows.subList( 1, rows.size() );
	}

	static void await( Callable<Boolean> condition ) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while ( ! condition.call() ) {
			if ( System.currentTimeMillis() > end ) { fail( "timed out" ); }
			Thread.sleep( 20 );
		}
	}
}
