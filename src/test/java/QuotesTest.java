import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QuotesTest extends MidletTestCase {

	@Before
	public void emptyPortfolio() throws Exception {
		showEmptyPortfolio();
	}

	static boolean fetching() {
		// A fetch runs as a QuotesFetcher thread, so finding one among all live threads means a
		// fetch is still running.
		for ( Thread thread : Thread.getAllStackTraces().keySet() ) {
			if ( thread instanceof QuotesFetcher ) { return true; }
		}
		return false;
	}

	//myQuotes, once its fetch has ended: label and text of each StringItem
	static List<String> quotes() throws Exception {
		press( "myQuotes" );
		Form form = ( Form )shown( "SM :: myQuotes" );
		await( () -> ! fetching() );
		List<String> items = new ArrayList<String>();
		for ( int i = 0; i < form.size(); i++ ) {
			if ( form.get( i ) instanceof StringItem ) { items.add( form.get( i ).getLabel() + ( ( StringItem )form.get( i ) ).getText() ); }
		}
		return items;
	}

	//What myQuotes shows of these stand-in rows, in the feed's order
	static List<String> expected( String... names ) throws Exception {
		List<String> items = new ArrayList<String>();
		for ( String[] row : feed() ) {
			if ( Arrays.asList( names ).contains( row[ 0 ] ) ) {
				// Feed columns used: 0 name, 2 price, 7 date, 1 last close, in the order myQuotes
				// shows them.
				items.addAll( Arrays.asList( "Name: " + row[ 0 ], "Price = " + row[ 2 ], "As at: " + row[ 7 ], "Last close: " + row[ 1 ], "~ -- ~" ) );
			}
		}
		return items;
	}

	@Test
	public void quotesShowTheLastPortfolioStockInTheFeed() throws Exception {
		List<String[]> feed = feed();
		// Choosing the feed's final row checks that the end of the feed still yields its quote.
		String last = feed.get( feed.size() - 1 )[ 0 ];
		save( "KCB", last );
		assertEquals( expected( "KCB", last ), quotes() );
	}

	@Test
	public void quotesOfASingleStock() throws Exception {
		save( "KENYA RE" );
		assertEquals( expected( "KENYA RE" ), quotes() );
		press( "Back" );
		shown( "Welcome! :: SM" );
	}

	@Test
	public void emptyPortfolioGetsTheMessageAndNoFetch() throws Exception {
		List<String> items = quotes();
		assertEquals( 1, items.size() );
		assertTrue( items.get( 0 ).contains( "You have not yet defined a portfolio" ) );
		//A fetch labels the gauge before it connects
		assertEquals( "", midlet.progressGauge.getLabel() );
	}
}
