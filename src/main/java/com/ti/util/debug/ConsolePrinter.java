/*
 * Gates debug output to standard out behind a static flag, set at class load when a DEBUGME
 * resource or file exists and changeable through setPrint.
 */
package com.ti.util.debug;

import java.io.File;
import java.net.URL;

public class ConsolePrinter {
	private static boolean print = false;
	
	// DEBUGME file is created to enable debug.
	static{
		URL debugFileUrl = ConsolePrinter.class.getResource("DEBUGME") ;
		if( debugFileUrl != null){
			print = true;			
		} else{
			try {
				// When the property is unset the URL is malformed; the exception is swallowed and
				// printing stays off.
				URL url =new URL( System.getProperty("osgi.install.area") + ".." +  File.separator + "DEBUGME");
				url.openStream().close();
				print = true;
			} catch (Exception ex) {
			}
		}
		if( print )print("Debug on");
	}
	
	private ConsolePrinter(){
		
	}
	
	
	public static void setPrint(boolean print) {
		ConsolePrinter.print = print;
	}
	
	public static void print( String message ){
		if (print) {
			System.out.println(message);	
		}		
	}

}
