/*
 * Encrypts or decrypts whole files with AES under a key made from a string. The constructor builds
 * the key and one Cipher. encryptFile or decryptFile pass a mode to code, which re-initialises
 * that shared Cipher and streams the source through it into the destination. Calls on one instance
 * must not overlap, since they all use the same Cipher.
 */
package org.egret.android.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESClass { 
	
    private  SecretKeySpec keySpec; 
    private  Cipher cipher; 
       
    public AESClass(String strKey) throws NoSuchAlgorithmException, NoSuchPaddingException { 
        getSecretKey(strKey); 
        // Only the algorithm is named, so block mode and padding are the provider's defaults, and
        // a file must be decrypted under the same defaults it was encrypted with.
        cipher=Cipher.getInstance("AES"); 
    } 
    
    private  void IoClose(Closeable closeable) { 
        if (closeable != null) { 
            try { 
                closeable.close(); 
            } catch (IOException e) { 
                e.printStackTrace();
            } 
        } 
    } 
    
    /**
     * Returns true only when the whole source was read to end of stream and written. Any exception
     * is printed and gives false, and the destination, already created or truncated, may then hold
     * partial output.
     */
    private  boolean code(File dstFile, File srcFile, int opmode) { 
        CipherInputStream in = null; 
		FileOutputStream out = null;
        FileInputStream fin = null;  
        boolean res = false; 
        try{ 
            initCipher(opmode);   
            if (cipher != null) { 
            	fin = new FileInputStream(srcFile);
            	out = new FileOutputStream(dstFile);
				in = new CipherInputStream(fin, cipher);
                byte[] cache = new byte[1024]; 
                int nRead = 0; 
                while((nRead = in.read(cache)) != -1) { 
                    out.write(cache, 0, nRead); 
                } 
                res = true; 
            } 
        }catch(Exception e){ 
            e.printStackTrace(); 
        }finally { 
            IoClose(fin); 
            IoClose(out); 
            IoClose(in); 
        } 
        return res; 
    } 
    
    // The AES key is the MD5 digest of the given string.
    private  void getSecretKey(String strKey) throws NoSuchAlgorithmException { 
        // getBytes uses the platform default charset, and an MD5 digest is always 16 bytes, so the
        // key is AES-128.
        byte[] raw = strKey.getBytes(); 
        MessageDigest md=MessageDigest.getInstance("MD5"); 
        md.update(raw, 0, raw.length); 
        byte[] key=md.digest(); 
        keySpec=new SecretKeySpec(key, "AES"); 
    } 
    private  void initCipher(int opmode) throws InvalidKeyException { 
        cipher.init(opmode, keySpec); 
    } 
    public  boolean decryptFile(File destFile, File srcFile) { 
        return code(destFile, srcFile, Cipher.DECRYPT_MODE); 
    } 
    public  boolean encryptFile(File destFile, File srcFile) { 
        return code(destFile, srcFile, Cipher.ENCRYPT_MODE); 
    } 
}
