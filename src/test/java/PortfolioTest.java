/*
 * Exercises the portfolio screens: adding names through the pick list and removing a selected row,
 * checking the rows shown and the portfolioDB record count. Before each test every record is
 * deleted and myPortfolio shown, so each test starts empty.
 */
import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PortfolioTest extends MidletTestCase {

	@Before
	public void emptyPortfolio() throws Exception {
		showEmptyPortfolio();
	}

	//Select the name in myPortfolio, Remove: the rows of the list shown again, sorted
	static java.util.List<String> remove( String name ) throws Exception {
		List portfolio = ( List )shown( "SM :: myPortfolio" );
		for ( int i = 0; i < portfolio.size(); i++ ) {
			if ( portfolio.getString( i ).equals( name ) ) { portfolio.setSelectedIndex( i, true ); }
		}
		press( "Remove" );
		// Wait until the shown Displayable is a different object from the old list; its rows are
		// what Remove left.
		await( () -> current() != portfolio );
		return rows( ( List )current() );
	}

	@Test
	public void addThenSaveListsTheNamesAndBackReturnsToPortfolio() throws Exception {
		press( "Add" );
		shown( "SM :: Portfolio" );
		press( "Back" );
		shown( "SM :: myPortfolio" );
		assertEquals( Arrays.asList( "BAT", "KENYA RE" ), save( "BAT", "KENYA RE" ) );
	}

	@Test
	public void removeDeletesTheSelectedStock() throws Exception {
		save( "BAT", "KCB", "WILLIAMSON" );
		assertEquals( Arrays.asList( "BAT", "WILLIAMSON" ), remove( "KCB" ) );
		assertEquals( 2, midlet.portfolioStore.getNumRecords() );
	}

	@Test
	public void removeSkipsRecordsDeletedInAnEarlierRun() throws Exception {
		// The id read before saving is the one the first record written will take; the test treats
		// it as BAT's and deletes it behind the app, leaving a gap in the ids.
		int batId = midlet.portfolioStore.getNextRecordID();
		save( "BAT", "CARGEN", "KCB" );
		midlet.portfolioStore.deleteRecord( batId );
		assertEquals( Arrays.asList( "KCB" ), remove( "CARGEN" ) );
	}

	@Test
	public void removeFromEmptyPortfolioLeavesItEmpty() throws Exception {
		// With no matching row nothing is selected, yet Remove must still show an empty list.
		assertEquals( Arrays.asList(), remove( "BAT" ) );
		assertEquals( 0, midlet.portfolioStore.getNumRecords() );
	}
}
