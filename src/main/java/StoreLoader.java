import javax.microedition.rms.RecordStore;

/**
 * Database setup and maintenance - final tasks
 */
final class StoreLoader extends Thread {
    
    private final StocksMIDlet midlet;
    
    StoreLoader ( StocksMIDlet aMIDlet ) {
        
        //Set reference
        midlet = aMIDlet;
    }
    
    /**
     * stocksDB is seeded only when it holds no records. Its records are raw getBytes, not the
     * writeUTF form used in portfolioDB. portfolioDB opens in its own try, so a stocksDB failure
     * does not block it.
     */
    public final void run() {
        
        try {
            
            //Open stocksDB, creating it if missing
            midlet.stocksStore = RecordStore.openRecordStore( "stocksDB", true );
            
            //if the store is empty, add stocks to store
            if ( midlet.stocksStore.getNumRecords() == 0 ) {
                
                for ( byte counter = 0; counter < midlet.stockNames.length; counter++ ) {
                    
                    //Convert item to bytes
                    byte[] bRecord = midlet.stockNames[ counter ].getBytes();
                    //Save record to store
                    midlet.stocksStore.addRecord( bRecord, 0, bRecord.length );
                }
            }

        } catch ( Exception e ) {System.out.println( "StocksDB: " + e );}
        try{
        	midlet.portfolioStore = RecordStore.openRecordStore( "portfolioDB", true );
        } catch ( Exception e ){System.out.println( "PortfolioDB: " + e );}
         
    }
}
