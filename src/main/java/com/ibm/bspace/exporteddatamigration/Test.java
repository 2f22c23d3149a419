/*
 * Manual run of the import path: reads a fixed local file into memory, validates the bytes with
 * BSpaceDataWriter and imports only when validation reports success, then prints the outcome.
 */
package com.ibm.bspace.exporteddatamigration;

import java.io.File;
import java.io.FileInputStream;

public class Test {

	public static void main(String[] args) {
		String error_msg = null;
		try{
			String fileurl = "C:\\space.data";
			System.out.println("Starting import older version exported file.");
			
			File file = new File(fileurl);	
			int size = (int) file.length();
			byte[] b = new byte[size];
			FileInputStream fs = null;
	
			fs = new FileInputStream(file);
			fs.read(b);
			fs.close();
	
			BSpaceDataWriter dataFactory = new BSpaceDataWriter();
			error_msg = dataFactory.validate(b, null, null);
			// Any validation result not starting with "Success" is printed as it is, without an
			// import.
			if(error_msg.startsWith("Success"))
				error_msg = dataFactory.importData(null);
			
			System.out.println("test over!\nresult is:"+error_msg);
		}catch(Exception e){
			System.out.println("test wrong!\nresult is:"+error_msg);
			e.printStackTrace();
		}
	}
}
