import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class HomeTest extends MidletTestCase {

	@Test
	public void startShowsHomeAndSeedsStocks() throws Exception {
		shown( "Welcome! :: SM" );
		await( () -> midlet.stocksStore != null && midlet.stocksStore.getNumRecords() == 52 );
		for ( int id = 1; id <= 52; id++ ) {
			assertEquals( midlet.stockNames[ id - 1 ], new String( midlet.stocksStore.getRecord( id ) ) );
		}
		assertEquals( 0, midlet.portfolioStore.getNumRecords() );
	}

	@Test
	public void aboutShowsAboutFormAndBackReturnsHome() throws Exception {
		Displayable home = shown( "Welcome! :: SM" );
		press( "about" );
		assertSame( midlet.aboutForm, shown( "SM :: about" ) );
		press( "Back" );
		assertSame( home, shown( "Welcome! :: SM" ) );
	}
}
