/*
 * Provides static helpers for MD5 hex digests, single DES and two-key triple DES in ECB mode
 * without padding over hex strings, PIN block encryption, and RSA encryption with a public key
 * read from an XML document of Modulus and Exponent elements. The triple-DES methods split a
 * 32-hex-digit key into two 8-byte halves and chain the byte-level DESedeEcode and DESedeDecode as
 * encrypt-decrypt-encrypt, or the reverse to decrypt, after zero-padding input to whole 8-byte
 * blocks. The string DES methods zero-pad ASCII text before encrypting and strip trailing zero
 * bytes after decrypting through BytesTrim. RSAEncode gets its key from getPublicKeyFromXml,
 * encrypts in chunks of at most 117 bytes and Base64-encodes the joined output.
 */
package com.teltalio.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 加密使用工具类
 * 
 */
public class EncrptUtil {
	private  String TAG = "EncrptUtil";
	
	/**
	 * 获取字符串的MD5 摘要
	 * @param data
	 * @return
	 */
	public static String getMd5String(String data){
		// Each char is narrowed to its low 8 bits, so only characters up to U+00FF map one to one;
		// for example 'A' becomes 0x41.
		char[] datas = data.toCharArray();
		byte[] ds = new byte[datas.length];
		for(int i=0;i<datas.length;i++){
			ds[i] = (byte) datas[i];
		}
		return getMd5String(ds);
	}
	/**
	 * 获取字节数组的MD5 摘要
	 * @param datas
	 * @return
	 */
	public static String getMd5String(byte[] datas){
		byte[] md5;
		try {
			 md5 = GetMd5(datas);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while hashing yields an empty string instead of an exception.
			return "";
		}
		
		StringBuffer hexValue = new StringBuffer(); 
        for (int i = 0; i < md5.length; i++) 
        { 
            // Masking turns the signed byte into 0..255, e.g. -1 becomes 255 and prints "ff";
            // values under 0x10 get a leading zero so every byte gives two digits and the result
            // is 32 characters.
            int val = md5[i] & 0xFF; 
            if (val < 0x10) 
            {
                hexValue.append("0"); 
            }
            hexValue.append(Integer.toHexString(val)); 
         } 
         return hexValue.toString().toUpperCase();
	}

	/**     
	 * 获得MD5摘要算法的 byte[] 
	 * @param data     
	 * @return byte[]     
	 * @throws Exception     
	 */    
	public  static  byte[] GetMd5(byte[] data) throws Exception {   
	    MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e1) {
			e1.printStackTrace();
			// Returns null instead of throwing when the provider has no MD5.
			return null;
		}
	 return md5.digest(data);
	}
	
	/**
	 * 3des 加密 16进制表示的请求数据 ，补0 满足16位对齐
	 * @param Hextring
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String onThreeDESedeEcodeHexString(String Hextring,String key) throws Exception{
		if (Hextring == null || Hextring.length() <= 0)
		{
			throw new Exception("加密数据格式不正确");
		}else if(key == null || key.length() != 32){
			throw new Exception("错误的密钥");
		}
		byte[] keyByte = DataUtil.ConverHexStringToByteArray(key);
		int bLength = Hextring.length();
		// Rounds the hex length up to a multiple of 16 digits (8 bytes): 20 digits become 32,
		// giving a 16-byte buffer whose 10 decoded bytes are followed by zeros.
		if (Hextring.length() % 16 != 0)
		{
			bLength += (16 - Hextring.length() % 16);
		}
		byte[] srcByte = new byte[bLength / 2];
		byte[] ts = DataUtil.ConverHexStringToByteArray(Hextring);
		System.arraycopy(ts, 0, srcByte, 0, ts.length);
		
		// K1 is key bytes 0..7 and K2 bytes 8..15; DESKeySpec uses exactly these 8 bytes.
		byte[] k1 = Arrays.copyOfRange(keyByte, 0, 8);
		byte[] k2 = Arrays.copyOfRange(keyByte, 8, 16);
		
		// Encrypt with K1, decrypt with K2, encrypt with K1 again; each 8-byte block is handled on
		// its own because the mode is ECB.
		byte[] b1 = DESedeEcode(srcByte, k1);
		byte[] b2 = DESedeDecode(b1, k2);
		byte[] result = DESedeEcode(b2, k1);
		String dst = DataUtil.ConverByteToHexString(result);
		System.out.println("3DES 加密 length:"+dst.length());
		return dst;
	} 
	
	/**
	 * 3des 加密 请求数据 字符串转换成16进制表示 ，补0 满足16位对齐
	 * @param DString
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String onThreeDESedeEcode(String DString,String key) throws Exception{
		if (DString == null || DString.length() <= 0)
		{
			throw new Exception("加密数据格式不正确");
		}
		// Text goes to hex via DataUtil first, so padding and key checks all happen in
		// onThreeDESedeEcodeHexString.
		return onThreeDESedeEcodeHexString(DataUtil.ConverDStringToHexString(DString),key);
	} 
	
	/**
	 * 3de 解密 请求数据 需为 16进制数据 长度满足16位对齐
	 * @param src
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String onThreeDESedeDecode(String src,String key) throws Exception{
		// Input must already be block-aligned hex; an empty string passes because 0 % 16 is 0.
		if ((src == null)||src.length()%16 != 0)
		{
			throw new Exception("解密数据格式不正确");
		}else if(key == null || key.length() != 32){
			throw new Exception("错误的密钥");
		}
		byte[] keyByte = DataUtil.ConverHexStringToByteArray(key);
		byte[] srcByte = DataUtil.ConverHexStringToByteArray(src);
		
		byte[] k1 = Arrays.copyOfRange(keyByte, 0, 8);
		byte[] k2 = Arrays.copyOfRange(keyByte, 8, 16);
		
		// Runs the encryption steps in reverse (decrypt K1, encrypt K2, decrypt K1); zero padding
		// added when encrypting stays in the returned hex.
		byte[] b1 = DESedeDecode(srcByte, k1);
		byte[] b2 = DESedeEcode(b1, k2);
		byte[] result = DESedeDecode(b2, k1);
		String dst = DataUtil.ConverByteToHexString(result);
		System.out.println("3DES 解密 src:"+src);
		return dst;
	}
	
	/**
	 * des 加密
	 * @param src
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static byte[] DESedeEcode(byte[] src,byte[] key) throws Exception{
		SecureRandom sr = new SecureRandom();
		// DESKeySpec takes the first 8 key bytes and throws if there are fewer; with NoPadding,
		// doFinal throws unless src length is a multiple of 8.
		DESKeySpec dk = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dk);
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding"); 
		cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
		return cipher.doFinal(src);
	}
	/**
	 * des 解密
	 * @param src
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static byte[] DESedeDecode(byte[] src,byte[] key) throws Exception{
		// Unlike the encrypt variant, this one requires exactly 8 key bytes.
		if (key == null || key.length != 8)
		{
			throw new Exception("错误的密钥");
		}
		
		DESKeySpec dk = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dk);
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding"); 
		SecureRandom sr = new SecureRandom();
		cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
		return cipher.doFinal(src);
	}
	
	/**
	 * 去除字节数据 末尾数据 = 0 的数据 
	 * @param bytes
	 * @return
	 */
	public static byte[] BytesTrim(byte[] bytes){
		// Walks back over trailing zeros but stops at index 0, so {0x41,0,0} becomes {0x41} and
		// {0,0} becomes {0}; an empty array gives n = -1 and an empty copy.
		int n = bytes.length-1;
		while(n>0&&bytes[n]==0){
			n--;
		}
		return Arrays.copyOfRange(bytes, 0, n+1);
	}
	
	/**
	 * 数据加密
	 * @param src
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String DESedeEcode(String src,String key) throws Exception {
		String dst = src;
		if (src == null || src.length() <= 0)
		{
			throw new Exception("加密数据格式不正确");
		}else if(key == null){ 
			throw new Exception("错误的密钥");
		}
		// Rounds the character count up to a multiple of 8: "HELLO" (5) becomes 8.
		int bLength = src.length();
		if (src.length() % 8 != 0)
		{
			bLength += (8 - src.length() % 8);
		}
		// No length check here; DESKeySpec throws if the decoded key has fewer than 8 bytes.
		byte[] keyByte = DataUtil.hexStr2ByteArr(key);
		// copyOf fills the bytes past the ASCII text with zeros, which the decrypt side later
		// strips.
		byte[] srcByte = Arrays.copyOf(src.getBytes("ASCII"), bLength);
		SecureRandom sr = new SecureRandom();
		DESKeySpec dk = new DESKeySpec(keyByte);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dk);
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding"); 
		cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
		byte[] dstByte = cipher.doFinal(srcByte);
		if (dstByte != null)
		{
			dst = DataUtil.ConverByteToHexString(dstByte);
		}
		LogUtil.log("Util", "DESS 加密 length:" + dst.length());
		return dst;
	}
	
	/**
	 * 数据解密
	 * @param src
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String DESedeDecode(String src,String key) throws Exception {
		String dst = src;
		if (src == null || src.length() <= 0)
		{
			LogUtil.log("TAG", "DES 解密 数据格式不正确");
			throw new Exception("解密数据格式不正确");
		}else if(key == null || key.length() != 16){ 
			LogUtil.log("TAG", "DES 解密 错误的密钥");
			throw new Exception("错误的密钥");
		}
		byte[] keyByte = DataUtil.hexStr2ByteArr(key);
		LogUtil.log("TAG", "DES 解密 keyByte:"+keyByte);
		// The decoded ciphertext must be a multiple of 8 bytes for NoPadding.
		byte[] srcByte = DataUtil.hexStr2ByteArr(src);
		LogUtil.log("TAG", "DES 解密 srcByte:"+srcByte);
		SecureRandom sr = new SecureRandom();
		DESKeySpec dk = new DESKeySpec(keyByte);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dk);
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding"); 
		cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
		byte[] dstByte = cipher.doFinal(srcByte);
		if (dstByte != null)
		{
			// Trailing zero padding is dropped before UTF-8 decoding; plaintext that itself ended
			// in zero bytes loses them too.
			dst = byteToString(BytesTrim(dstByte));
		}
		
		LogUtil.log("TAG", "DES 解密 dst:"+dst);
		return dst;
	}
	
	/**
	 * Returns null for null or empty data instead of throwing; only non-empty data with a key that
	 * is not 16 characters throws.
	 */
	public static String DESedeDecodeHexString(String data,String key) throws Exception {
		String ret = null;
		if(data != null){
			int dataLen = data.length();
			if(dataLen > 0){
				if(key == null || key.length() != 16){
					throw new Exception("错误的密钥");
				}else{
					// An odd-length hex string gets a trailing "0" so digits pair up: "ABC"
					// becomes "ABC0", two bytes.
					byte[] src = DataUtil.ConverHexStringToByteArray(dataLen%2 != 0 ? (data+"0"):data);
					byte[] keys = DataUtil.ConverHexStringToByteArray(key);
					byte[] dstByte = DESedeDecode(src,keys);
					if(dstByte != null){
						ret = byteToString(BytesTrim(dstByte));
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * bytes转换成字符串
	 * @param bytes
	 * @return
	 */
	private static String byteToString(byte[] bytes) {
		String s=null;
		try {
			// Null input gives null; UTF-8 is a standard charset, so the catch is not reached in
			// practice.
			s = (bytes==null)?null:new String(bytes,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			s=null;
		}
		return s;
	}
	
	/**
	 * DecodeWorkingKeyUseMainKey  用主密钥解密工作密钥
	 * @param MK
	 * @param WK
	 * @return
	 * @throws Exception
	 */
	public static String DecodeWorkingKeyUseMainKey(String MK ,String WK) throws Exception{
		// The working key is the ciphertext and the main key is the 3DES key; the hex result keeps
		// any zero padding.
		return onThreeDESedeDecode(WK, MK);
	}
	
	/**
	 * 3des 银行卡号 掩码 进行加密
	 * @param PinKey
	 * @param Pin
	 * @param Pan
	 * @return
	 * @throws Exception
	 */
	public static String EncodePinWhithPan(String PinKey ,String Pin , String Pan) throws Exception{
		// The PAN and "06" plus PIN fields are each brought to 16 digits, e.g. PIN "123456" starts
		// as "06123456", then XORed byte by byte.
		String PAN = StringUtil.leftPad("0",Pan,16);
		String PIN = StringUtil.rightPad("F","06"+Pin,16);
		byte[] pans = DataUtil.ConverHexStringToByteArray(PAN);
		byte[] pins = DataUtil.ConverHexStringToByteArray(PIN);
		byte[] datas = DataUtil.bytesOXR(pans, pins);
		LogUtil.log("EncrptUtil", "EncodePinWhithPan");
		// The XORed block is 8 bytes (16 hex digits), so the 3DES call adds no padding.
		return onThreeDESedeEcodeHexString(DataUtil.ConverByteToHexString(datas), PinKey);
	}
	
	/**
	 * 生成公私密钥 公钥用于加密 、验签 ，私钥用于解密 、签名
	 * @return
	 */
	public static String[] RSAGenerateKey(){
		KeyPairGenerator mKeyPairGenerator;
		try {
			mKeyPairGenerator = KeyPairGenerator.getInstance("RSA");
			mKeyPairGenerator.initialize(1024, new SecureRandom());
			KeyPair keyPair = mKeyPairGenerator.generateKeyPair();
			PublicKey mPublicKey = keyPair.getPublic();
			LogUtil.log("EncrptUtil", "PublicKey:"+mPublicKey.toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * RSA签名
	 * @param signKey
	 * @return
	 */
	public static String RSASignData(String signKey){
		return signKey;
	}
	
	/**
	 * RSA 加密
	 * @param encodeKey
	 * @param xmlPublicKey
	 * @return
	 * @throws Exception 
	 */
	public static String RSAEncode(String encodeKey,String xmlPublicKey) throws Exception{
		String result = null;
		try {
			// Any failure, including null input, is logged and gives null instead of an exception.
			byte[]source = encodeKey.getBytes("utf8");
			result = RSAEncode(source, xmlPublicKey);
		} catch (Exception e) {
			LogUtil.log("EncrptUtil", "String transfer byte[] Faild!"+e.getMessage());
		}
		return result;
	}
	/**
	 *  RSA 加密
	 * @param source
	 * @param xmlPublicKey
	 * @return
	 * @throws Exception
	 */
	public static String RSAEncode(byte[] source,String xmlPublicKey) throws Exception{
		String result = null;
		if (source != null) {
			try {
				String content = new String(source, "utf8");
				LogUtil.log("EncrptUtil", "data string length:" + content.length());
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		LogUtil.log("EncrptUtil", "byte[]source size:"+source.length);
		try {
			PublicKey publicKey = getPublicKeyFromXml(xmlPublicKey);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			int inputLen = source.length;
			int offLen = 0;
			int i = 0;
			// The chunk size is fixed, so the key is assumed to be 1024 bits; each chunk yields
			// one modulus-length block.
			int MAXENCRYPTSIZE = 117;// ** PKCS#1 填充，最大明文 = 密钥的字节数 - 11
			LogUtil.log("EncrptUtil", "Encrpt MAXENCRYPTSIZE:"+MAXENCRYPTSIZE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();// byte[] buffer 输出缓存
			while (inputLen - offLen > 0) {
				byte[] cache=null;
				int fFin = MAXENCRYPTSIZE;
				if (fFin > inputLen - offLen) {
					fFin = inputLen - offLen;
				}
				// doFinal resets the cipher, so the same instance encrypts each chunk; 300 bytes
				// become chunks of 117, 117 and 66.
				cache = cipher.doFinal(source, offLen, fFin);
				out.write(cache, 0, cache.length);
				i++;
				// The next offset is recomputed from the chunk count, 117 times i.
				offLen = i * MAXENCRYPTSIZE;
			}
			byte[]data = out.toByteArray();
			LogUtil.log("EncrptUtil", "data size:"+data.length+", data index0:"+data[0]+",index1:"+data[1]+",index.."+data[data.length-1]);
			// Base64.DEFAULT inserts line breaks every 76 characters and ends with a newline.
			result = Base64.encodeToString(data, Base64.DEFAULT);
			LogUtil.log("EncrptUtil", "Encrpt Data:"+result);
		}catch (Exception e2) {
			// A null public key makes cipher.init throw, so a bad XML key ends here and the method
			// returns null.
			LogUtil.log("EncrptUtil", "RSA encode Faild!"+e2.getMessage());
		}

		return result;
	}
	/**
	 * getPublicKeyFromXml 通过xml字符串转换 公钥 PublicKey
	 * @param xmlPublicKey
	 */
	private static PublicKey getPublicKeyFromXml(String xmlPublicKey){
		PublicKey mPublicKey = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止解析 DOCTYPE / 外部实体
			try {
				// The feature makes the parser refuse any DOCTYPE; a parser that does not know it
				// throws ParserConfigurationException, and entity expansion is switched off
				// instead.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException pce) {
				factory.setExpandEntityReferences(false);
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			StringReader sr = new StringReader(xmlPublicKey);
			InputSource is = new InputSource(sr);
			Document mDocument = builder.parse(is);
			Element mElement = mDocument.getDocumentElement();
			// Only direct children of the root element are read, names match case-sensitively, and
			// a repeated name keeps the last value.
			NodeList mNodeList = mElement.getChildNodes();
			String mModulus = null;
			String mExponent = null;
			LogUtil.log("EncrptUtil", "mNodeList size :"+mNodeList.getLength());
			for(int i=0;i<mNodeList.getLength();i++){
				Node mNode = mNodeList.item(i);
				String mNodeName = mNode.getNodeName();
				String mNodeContent = mNode.getTextContent();
				LogUtil.log("EncrptUtil", "Node Name :"+mNodeName+",Node Content:"+mNode.getTextContent());
				if (mNodeName.equals("Modulus")) {
					mModulus = mNodeContent;
				}else if(mNodeName.equals("Exponent")){
					mExponent = mNodeContent;
				}
			}
			LogUtil.log("EncrptUtil", "xmlPublicKey"+xmlPublicKey+", Modulus:"+mModulus+", Exponent:"+mExponent);
			if (!StringUtil.isEmpty(mModulus) && !StringUtil.isEmpty(mExponent)) {
				byte[] mModulusBase64 = Base64.decode(mModulus, Base64.DEFAULT);
				byte[] mExponentBase64 = Base64.decode(mExponent, Base64.DEFAULT);
	            // Signum 1 reads the Base64-decoded bytes as an unsigned big-endian magnitude, so
	            // a high leading bit does not make the value negative.
	            BigInteger modulus = new BigInteger(1,mModulusBase64);
	            BigInteger exponent = new BigInteger(1,mExponentBase64);
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
				mPublicKey = keyFactory.generatePublic(keySpec);
			}else{
				// A missing or empty Modulus or Exponent gives a null key.
				mPublicKey = null;
			}
		} catch (Exception e2) {
			// Parse and key-building failures are logged and also give null, so callers see the
			// failure only when they use the key.
			LogUtil.log("EncrptUtil", "PublicKey from xmlString !"+e2.getMessage());
		}
		return mPublicKey;
	}
	 
}
