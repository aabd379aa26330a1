/*
 * Computes MD5 digests of files and strings as 32-character lowercase hex and checks a file
 * against an expected digest. Both md5 overloads feed bytes to MessageDigest and format the result
 * through getMd5String.
 */
package org.egret.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Util {
    public static boolean checkMd5(File file, String md5) {
        if (file == null || md5 == null) {
            return false;
        }

        String fileMd5 = md5(file);
        // The comparison is case-sensitive, so an expected digest in uppercase hex never matches.
        return (fileMd5 != null) && (fileMd5.equals(md5));
    }

    // Converts the digest bytes to a lowercase hex string.
    private static String getMd5String(byte source[]) {
        String s = null;
        char hexDigits[] = {    
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',     
                'a', 'b', 'c', 'd', 'e', 'f' }; 
        int j = source.length;    
        char str[] = new char[j * 2];     
        int k = 0;  
        for (int i = 0; i < j; i++) {     
            byte byte0 = source[i];    
            // The byte is sign-extended to int, so the mask is needed after the shift: 0xFF
            // becomes -1, and -1 >>> 4 & 0xf is 15, giving 'f'.
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];    
            str[k++] = hexDigits[byte0 & 0xf];         
        }  
        s = new String(str); 
        return s;
    }  
    
    public static String md5(File file) {  
        String s = null;   
        FileInputStream in = null;  
        // The file must not be null; a missing file or a read error gives null.
        if (file.exists()) {
        	try {  
                MessageDigest md = MessageDigest.getInstance("MD5");  
                int i = -1;  
                in = new FileInputStream(file); 
                byte[] buffer = new byte[1024];
                while((i = in.read(buffer)) > 0) 
                	md.update(buffer, 0, i);   
                s = getMd5String(md.digest()); 
            } catch (Exception ex) {
            	ex.printStackTrace();
            } finally{  
            	if (in != null) {
		            try {  
		                in.close(); 
		            } catch (IOException e) {  
		                e.printStackTrace();  
		            }
            	} 
            }
        }
        
        return s;
    }
    
    public static String md5(String text) {
    	String s = null;

        try {
			MessageDigest md5 = MessageDigest.getInstance("MD5"); 
			// Uses the platform default charset; a null text throws inside the try and gives null.
			byte[] byteArray = text.getBytes();  
			md5.update(byteArray);  

			s = getMd5String(md5.digest()); 
        } catch (Exception e) {
			e.printStackTrace();
		}
        
        return s;
    }

}
