/*
 * Signs text with an RSA private key using SHA1withRSA and checks such signatures with an RSA
 * public key, with both keys and signatures carried as Base64 strings. The signing path runs sign,
 * then getPrivateKey (PKCS#8 DER), then Base64 output. The checking path runs getPublicKey or
 * getPublicKey2 (X.509 DER), then verify. createKeyPair makes a 2048-bit pair and logs the public
 * half in the form getPublicKey reads. main runs a sample sign-and-verify. getCALL_ID hands out
 * increasing numbers from a class-wide counter.
 */
package com.ws;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * The Class CertUtils.
 */
public class CertUtils {
    
    /** The logger. */
    private static Logger LOGGER = Logger.getLogger(CertUtils.class);

    /**
     * Sign.
     *
     * @param data the data
     * @param priKey the private key
     * @return the string
     * @throws Exception the exception
     */
    public static String sign(String data, String priKey) throws Exception {
        // The key text must be Base64 of a PKCS#8 DER RSA private key; any parse failure is logged
        // in getPrivateKey and rethrown, so sign returns no value on a bad key.
        PrivateKey privateKey = getPrivateKey(priKey);

        // The algorithm must match the one in verify, or signatures made here will not check out
        // there.
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(privateKey);
        // ISO-8859-1 turns each char from 0 to 255 into one byte, and verify uses the same
        // charset; a char above 255 becomes '?', so two strings that differ only in such chars get
        // the same signature.
        s.update(data.getBytes("ISO-8859-1"));
        byte[] signature = s.sign();

        // With a 2048-bit key the signature is 256 bytes, which Base64 turns into 86 four-char
        // groups, or 344 characters.
        return new String(Base64.encode(signature));
    }

    /**
     * Gets the private key.
     *
     * @param key the key
     * @return the private key
     * @throws Exception the exception
     */
    private static PrivateKey getPrivateKey(String key) throws Exception {
        // The null start value never reaches the return: generatePrivate either yields a key or
        // throws.
        PrivateKey privateKey = null;
        try {
            // using DER encoded key according to PKCS#8
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(Base64.decode(key));
            privateKey = keyFactory.generatePrivate(privateKeySpec);
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error("CertManager:getPrivateKeyFromString EX:", e);
            // Each catch logs the same message and rethrows the same exception, so the caller
            // still sees the original type.
            throw e;
        } catch (InvalidKeySpecException e) {
            LOGGER.error("CertManager:getPrivateKeyFromString EX:", e);
            throw e;
        } catch (Exception e) {
            LOGGER.error("CertManager:getPrivateKeyFromString EX:", e);
            throw e;
        }
        return privateKey;
    }
    
    /**
     * Gets the public key.
     *
     * @param key the key
     * @return the public key
     * @throws Exception the exception
     */
    public static PublicKey getPublicKey(String key) throws Exception{

            // Unlike getPublicKey2, this version lets parse errors reach the caller instead of
            // returning null.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");	
            EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(Base64.decode(key));
            PublicKey publicKey = keyFactory.generatePublic(pubKeySpec);
            		
            return publicKey;
     }
    
    
	/**
	 * Gets the public key from an X.509 encoded string.
	 *
	 * @param key the key
	 * @return the public key, or null on error
	 */
	
	public static PublicKey getPublicKey2(String key) {
	  try {
	   // A null key throws a NullPointerException here, which the last catch logs; the method then
	   // returns null.
	   byte[] byteKey = Base64.decode(key.getBytes());
	   X509EncodedKeySpec X509publicKey = new X509EncodedKeySpec(byteKey);

	   KeyFactory kf = KeyFactory.getInstance("RSA");

	   return kf.generatePublic(X509publicKey);
	  } catch (NoSuchAlgorithmException e) {
	   LOGGER.error("CertManager:getPubKeyFromString EX:", e);
	  } catch (InvalidKeySpecException e) {
	   LOGGER.error("CertManager:getPubKeyFromString EX:", e);
	  } catch (Exception e) {
	   LOGGER.error("CertManager:getPubKeyFromString EX:", e);
	  }
	  // Reached only after a logged failure, so callers must expect null in place of a key.
	  return null;
    }
	/**
	 * Checks if the signature is valid for the data.
	 *
	 * @param signature the signature
	 * @param pubKey the public key
	 * @param data the data
	 * @return true, if verify
	 */
	 public static boolean verify(String signature, PublicKey pubKey,String data){
	        try {
	            // A signature that is not valid Base64 makes this throw; the catches below turn
	            // that into false.
	            byte[] base64Bytes = Base64.decode(signature);
	            
	            Signature sig = Signature.getInstance("SHA1withRSA");
	            sig.initVerify(pubKey);
	            sig.update(data.getBytes("ISO-8859-1"));
	            // False means the signature does not match. Errors also end in false below, so the
	            // two cases look the same to the caller.
	            return sig.verify(base64Bytes);

	         } catch (UnsupportedEncodingException e) {
	             LOGGER.error("CertManager:verSig EX:", e);
	         }catch (InvalidKeyException e) {
	             LOGGER.error("CertManager:verSig EX:", e);
	         }catch (NoSuchAlgorithmException e) {
	             LOGGER.error("CertManager:verSig EX:", e);
	         }catch (SignatureException e) {
	             LOGGER.error("CertManager:verSig EX:", e);
	         }catch (Exception e) {
	             LOGGER.error("CertManager:verSig EX:", e);
	         }
	        // Reached only after an exception was logged; a null pubKey or null data also ends
	        // here.
	        return false;
	    }
     /**
      * Creates the key pair.
      *
      * @throws Exception the exception
      */
     public static void createKeyPair() throws Exception{
    	 KeyPairGenerator kpg;

         kpg = KeyPairGenerator.getInstance("RSA");
         // The key is 2048 bits long and seeded from a fresh SecureRandom, so each call gives a
         // new pair.
         kpg.initialize(2048, new SecureRandom());
         // Tạo KeyPairs
         KeyPair keys = kpg.generateKeyPair();
         PublicKey publicKey = keys.getPublic();
         
         // getEncoded gives the X.509 SubjectPublicKeyInfo DER form, the same form getPublicKey
         // and getPublicKey2 parse.
         String publicKeyStr = base64(publicKey.getEncoded());
         
         LOGGER.info(publicKeyStr);
     }
     
     /**
      * Base64.
      *
      * @param value the value
      * @return the string
      */
     public static String base64(byte[] value) {
         // Stays null only if the charset lookup fails; US-ASCII is a charset every Java platform
         // must support.
         String result = null;
         try {
             // encodeBase64 from commons-codec adds no line breaks, so the output is one line of
             // the standard Base64 alphabet.
             result = new String(org.apache.commons.codec.binary.Base64.encodeBase64(value), "ASCII");
         } catch (UnsupportedEncodingException e) {
             LOGGER.error("CertManager:base64Encode EX:", e);
         }
         return result;
     }
     
     /** The counter. */
     protected long counter = 0;
     
     /**
      * The main method.
      *
      * @param args the arguments
      */
     public static void main(String[] args) {
    	 // Any exception in the sample run is logged at the end, and the steps after the failing
    	 // one are skipped.
    	 try{
    		 final String publicKey1 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDVvt6wpI7SMudDdXjuTOr0ZTjQ"
                     + "8sa4n3q2ktaxpYmj3cLAGPZv1HvBY3FVAMntcnFv8W3+GX0dveeTdwKI"
                     + "VQmcVKOvxMc22ukI2AmpwYQYX7J/sWcX5H7s0DrgsrDiZ/IRFoUL4kDh"
                     + "69JmnymLmFJrkGm9nGZ8sxxjdQWunQnOfwIDAQAB";
             final String privateKey1 = "PRIVATE_KEY_PLACEHOLDER";

              // Fields are joined with "$", the same mark as Constants.CHARACTER_SEPERATE. The
              // leading space in each piece is part of the signed bytes, so the text must be
              // rebuilt exactly to verify.
              final String data = "27561$1$01470147$2e2cc825-249b-40a4-9b5c-036a44f6accf$1$MIICpDCCAYwCADBgMQswCQYDVQQGEwJWTjEQMA4GA1UEAxMHYWJjLmNvbTEQMA4G"
				+ " A1UEBxMHQmEgZGluaDEQMA4GA1UEChMHVmlldHRlbDELMAkGA1UECBMCSE4xDjAM" + " BgNVBAsTBXZpZXQ0MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzm0l"
				+ " 5olr74dB3yQPtUHYx8HPlqOLYX3XAPMUEpEFsj7XHrSsH2/S34u1G8/+AtyxU2AK" + " VzLMBe31wgY/32s1GDDjWuoZ8i8A4KRz2ZnNlklSL2HFYyG4EE38nEVmqPAaKhk1"
				+ " XIVsH3B0LVFNzhpIvvAmSVZoh1LyyLOO7RcgjAUl541eCZGKpXYAN4Z6YggWqgoH" + " VPDILy9Q4yf2YdXXe+eFVA+lD9m5Sgo2WjAj7o+TbwFOAsMRThZBvXpfL5u+BJGy"
				+ " UbSmAtPcEG5IfSa57KMnpeQQCS2yWU5ykm03t5Tn4sdyb5b9pE7bglmvGD/PjbMs" + " eJXaeKhXDPyVmW8XHwIDAQABoAAwDQYJKoZIhvcNAQELBQADggEBALpOkOeAhiWL"
				+ " y/OjHIoB2Kf4kq+p8olSfs2UsCzryYGVMMwQUHBT8fh8Kq7Od+vxErfsfFpD77Ao" + " ZytRX6afvWyubqYQ05uwX3wtTSQ054Ze2jKYOlIHmm8ibcc0maF/LpsR4xaA+7ok"
				+ " vK7ZTf+qq5+Ax79LAfrLo/8GGEqLKgtkvCZzF4KmwLkkpRYOnkrMkICTIyWGuXTA" + " lTfeOjEiqrnIoK+Qus4SFT9o4N7phGrmxfvhbsvMOjfgAP8CaOO9pwFjD7HHUJHn"
				+ " sGiggBlTJAcrDh7SI/TaohWepMdKQ3FFanXjcp3jtoNjTVrkdT2zNebr3ddoQn+6" + " RzJWKgwh/7E=";

              new CertUtils();
              // This throws if privateKey1 is not Base64 of a PKCS#8 RSA key, and then nothing
              // below it runs.
              String dataSigned = sign(data, privateKey1);
              // May be null; verify then returns false and does not throw.
              PublicKey pubObj=CertUtils.getPublicKey2(publicKey1);
              System.out.println("DATA SIGNED:"+dataSigned);

              String dataSigned1 = "WoUc/0SGDyQmZ3/zaL8rZT/hBtZiiMxIJOQ1/ogHjuJVxxmnC5IKBqTM0ZfjRx1l+YS2M1UKL5Hpl9R0ioiUrHsmEVJ1MOEJ/sBkv0tEGz5cR0GgLT00uem4rq560shWMEmUZ/2LA3P8lxc/VZOLcaDJoGThVYG/sINPll1qlWg=";
    		 
    		 final String data1 = "27561$1$01470147$2e2cc825-249b-40a4-9b5c-036a44f6accf$1$MIICpDCCAYwCADBgMQswCQYDVQQGEwJWTjEQMA4GA1UEAxMHYWJjLmNvbTEQMA4G"
				+ " A1UEBxMHQmEgZGluaDEQMA4GA1UEChMHVmlldHRlbDELMAkGA1UECBMCSE4xDjAM" + " BgNVBAsTBXZpZXQ0MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzm0l"
				+ " 5olr74dB3yQPtUHYx8HPlqOLYX3XAPMUEpEFsj7XHrSsH2/S34u1G8/+AtyxU2AK" + " VzLMBe31wgY/32s1GDDjWuoZ8i8A4KRz2ZnNlklSL2HFYyG4EE38nEVmqPAaKhk1"
				+ " XIVsH3B0LVFNzhpIvvAmSVZoh1LyyLOO7RcgjAUl541eCZGKpXYAN4Z6YggWqgoH" + " VPDILy9Q4yf2YdXXe+eFVA+lD9m5Sgo2WjAj7o+TbwFOAsMRThZBvXpfL5u+BJGy"
				+ " UbSmAtPcEG5IfSa57KMnpeQQCS2yWU5ykm03t5Tn4sdyb5b9pE7bglmvGD/PjbMs" + " eJXaeKhXDPyVmW8XHwIDAQABoAAwDQYJKoZIhvcNAQELBQADggEBALpOkOeAhiWL"
				+ " y/OjHIoB2Kf4kq+p8olSfs2UsCzryYGVMMwQUHBT8fh8Kq7Od+vxErfsfFpD77Ao" + " ZytRX6afvWyubqYQ05uwX3wtTSQ054Ze2jKYOlIHmm8ibcc0maF/LpsR4xaA+7ok"
				+ " vK7ZTf+qq5+Ax79LAfrLo/8GGEqLKgtkvCZzF4KmwLkkpRYOnkrMkICTIyWGuXTA" + " lTfeOjEiqrnIoK+Qus4SFT9o4N7phGrmxfvhbsvMOjfgAP8CaOO9pwFjD7HHUJHn"
				+ " sGiggBlTJAcrDh7SI/TaohWepMdKQ3FFanXjcp3jtoNjTVrkdT2zNebr3ddoQn+6" + " RzJWKgwh/7E=";

              // Unlike data1, these pieces are joined with newlines and not spaces, and there is
              // no leading text before "1$", so its bytes differ from data1.
              String data3="1$MIICpDCCAYwCADBgMQswCQYDVQQGEwJWTjEQMA4GA1UEAxMHYWJjLmNvbTEQMA4G\n" +
              "A1UEBxMHQmEgZGluaDEQMA4GA1UEChMHVmlldHRlbDELMAkGA1UECBMCSE4xDjAM\n" +
              "BgNVBAsTBXZpZXQ0MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzm0l\n" +
              "5olr74dB3yQPtUHYx8HPlqOLYX3XAPMUEpEFsj7XHrSsH2/S34u1G8/+AtyxU2AK\n" +
              "VzLMBe31wgY/32s1GDDjWuoZ8i8A4KRz2ZnNlklSL2HFYyG4EE38nEVmqPAaKhk1\n" +
              "XIVsH3B0LVFNzhpIvvAmSVZoh1LyyLOO7RcgjAUl541eCZGKpXYAN4Z6YggWqgoH\n" +
              "VPDILy9Q4yf2YdXXe+eFVA+lD9m5Sgo2WjAj7o+TbwFOAsMRThZBvXpfL5u+BJGy\n" +
              "UbSmAtPcEG5IfSa57KMnpeQQCS2yWU5ykm03t5Tn4sdyb5b9pE7bglmvGD/PjbMs\n" +
              "eJXaeKhXDPyVmW8XHwIDAQABoAAwDQYJKoZIhvcNAQELBQADggEBALpOkOeAhiWL\n" +
              "y/OjHIoB2Kf4kq+p8olSfs2UsCzryYGVMMwQUHBT8fh8Kq7Od+vxErfsfFpD77Ao\n" +
              "ZytRX6afvWyubqYQ05uwX3wtTSQ054Ze2jKYOlIHmm8ibcc0maF/LpsR4xaA+7ok\n" +
              "vK7ZTf+qq5+Ax79LAfrLo/8GGEqLKgtkvCZzF4KmwLkkpRYOnkrMkICTIyWGuXTA\n" +
              "lTfeOjEiqrnIoK+Qus4SFT9o4N7phGrmxfvhbsvMOjfgAP8CaOO9pwFjD7HHUJHn\n" +
              "sGiggBlTJAcrDh7SI/TaohWepMdKQ3FFanXjcp3jtoNjTVrkdT2zNebr3ddoQn+6\n" +
              "RzJWKgwh/7E="; 

              // Only spaces are removed and data3 has none, so data4 equals data3 and keeps its
              // newlines.
              String data4=data3.replace(" ", "");
              System.out.println("DATA3:"+data3);
              System.out.println("DATA4:"+data4);

              // This is true only if dataSigned1 was made with the private key that pairs with
              // publicKey1, over exactly the bytes of data1.
              boolean checkData = CertUtils.verify(dataSigned1, pubObj, data1);
              
              System.out.println("CHECK DATA:"+checkData);

          } catch (Exception e) {
              LOGGER.error("EX:", e);
          }
    }
    
    /** The call id. */
    private static long CALL_ID=0;

    /**
     * Gets the call id.
     *
     * @return the call id
     */
    public static synchronized long getCALL_ID()
    {
    	// The post-increment returns the old value, so the first call yields 0 and the next yields
    	// 1. The static synchronized method locks on the class, so two callers never get the same
    	// number. Past Long.MAX_VALUE the counter wraps to Long.MIN_VALUE.
    	return CALL_ID++;
    }
    
}
