//Stand-in for the quotes provider, which can't be reached from here: a small HTTP server on
//127.0.0.1 that serves stubs/PriceList.csv, read afresh on each request, at /LDF/PriceList.csv.
//Start it from the project root with its port: java stubs/QuotesProvider.java 8099
//The app keeps its own URL; -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8099 sends it here.
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

public class QuotesProvider {

    public static void main( String[] args ) throws Exception {

        HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", Integer.parseInt( args[ 0 ] ) ), 0 );
        server.createContext( "/LDF/PriceList.csv", exchange -> {
            byte[] feed = Files.readAllBytes( Paths.get( "stubs", "PriceList.csv" ) );
            exchange.sendResponseHeaders( 200, feed.length );
            OutputStream os = exchange.getResponseBody();
            os.write( feed ); os.close();
        } );
        server.start();
        System.out.println( "Quotes provider stand-in on port " + args[ 0 ] );
    }
}
