/*
 * Provides static helpers for RSA encryption and decryption with PKCS#1 v1.5 padding, carrying
 * ciphertext as uppercase hex text. For encryption, the text is URL-encoded, cut into blocks that
 * fit under the modulus, each block is encrypted, and the hex outputs are joined. Decryption
 * reverses these steps, cutting the hex into blocks of the modulus's byte length. Keys come from a
 * generator, from Base64 X.509/PKCS#8 encodings, or from decimal modulus and exponent strings.
 */
package com.zenvetix.cospa.utils;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.util.encoders.Base64;

/**
 * Has only static members and no instance state; the public static strings are non-final, so any
 * caller can reassign them.
 */
public class RsaCrypto {
	public static String decimalStringA = "146372144379205490318397651279575810877674630401376756713544888234448441631421195469371449557009813069179225328595244812888859210444267899624134179269439598626750554744149486431693991900726482490381030602289706414213778315170872098929393476937274144247556843764280070143422500796941791167495767154628182240551";			
	public static String decimalStringB = "129687005002893678462258796476531399533182790367431241886401469844966355386036128571070619438228618154986229861190436546865018454538596851401582310946251118113102749171640191782313442529234243995625586165944107120885398307387122000295641915645959373878533198490065094178492877982169810374840993728562031519451";			
	public static String decimalStringC = "70387587411429431162998934630841684357162439757916736747268320569338844656225562442818193059095514957683718751901115978769227191460645513078175698105894729760343620214532047321719776584517760097231040938346123064264290930257656668906635959708481115861769263421653051042270366207333290378393268508256115557261";			
	public static String decimalStringD = "147016280108323395424425110933109423982167754606681218202836670921323970403694758493534062597366854555224174098104812131753688557538322792080358547319739657444425204231632640918083014064617176044848677821564756438387138009504153779014931647274809221226629782150732202102138976504029597451845107605372273052759";			
	public static String decimalStringE = "3106162053852405941646509660274026108518469732803117732042375711466702132927191392048972316042652312548134230554380932884247688420353860558675808604636558666900217700811222405994977417661504605591182755170180239765097621852782385920349085783253187007506297779008899163668213273497487603412074635153582808353";			
	public static String decimalStringF = "124894949392799470526501691427201380722059386407429374904963151579445000167700084219094797780867267785897015633452737623494882167165602560066550153229779581419202243260024600553243026875623862252970534410045512718055164222767734268476307217370858508842021185622033555296345081105287930968885783895899183401631";			
	public static String decimalStringG = "41468496831417976499612361550913102653728100995466516700053850528268229297492608913062177105261438913222934113113306808003163506619327030806591069291997466282358213608270495908597272131676474848064702792913802149316731747013886568532033632097590127095715137913435615888935607179182373719289689782848795732129";			
	public static String decimalStringH = "19086069456853159241873580673390497400881106826700537018310625401326552189545004503333042132561491952439938676955532641951444640195991636879317701597903178032251524558220594586042774566667098468523075912221587922761078702629673680760823904240579535052710120226686686757549111111483582028698505555454486750265";			
	public static String decimalStringI = "114737282646053411153191125552464961684877527566486697407657067497223857621606510099134620159886510385369743052921265046412650960670405167324511418769565986785130279303309025131430922680512927459659347040053031505170887511387363963040194542702287631882079335182228304208113000751602157929985817627734352710973";			
	
	/**
	 * Held as a decimal string, the form buildPublicKey accepts for its exponent argument.
	 */
	public static String publicExponent = "65537";
	
	public static String decimalStringJ = "134637879530725842045797524508160121551609494553379149906687560348617712247282090903147805955484430250432335457792034049708343226865029205108006451147296816481047287446612470453679013649723292054233709641226286065157635394380094379354568922533499017531342766295713079603926199948346272171926131302561430658419";
	public static String decimalStringK = "6257529830441680345671809519903228547266025343004944965581553527045064209591941479192393855478193383049388957488194937091115212722220969365543661420832829565415921870538601853029528477108725351697612171310930129800532652860831639423337379483853627148984644975559139383848088176284172307975953124337029486825";				
	public static String decimalStringL = "26112192620585178072281450711216095106302279331075967543356458730352402940614904808344296925357963451151566288299214928800797970384179222599833925832853439888342640415696699869357785949087891627998411565633711986243813092664335597492895203854674537798891101584434089581685869173590440642207295109926796080873";			
	/**
	 * 加密
	 *
	 * @param plainData
	 *            明文数据
	 * @param publicKey
	 *            公钥
	 * @return 密文
	 */
	public static String encrypt(String plainData,PublicKey publicKey)throws Exception{
		//初始化加密器
        Cipher cipher=Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // A new Cipher is made on each call, so concurrent calls share no cipher state.
        cipher.init(Cipher.ENCRYPT_MODE,publicKey);
        

        //公钥字节长度－11即为最大加密长度
        int encryptBlockSize=((RSAPublicKey)publicKey).getModulus().bitLength()/8-11;
        //分段加密
        byte[][] arrays=splitBytes(URLEncoder.encode(plainData, "UTF-8").getBytes(),encryptBlockSize);
        // URL encoding yields only ASCII bytes, so a block cut can never split a multibyte
        // character. With a 1024-bit key the block size is 128-11=117 bytes, so 300 encoded bytes
        // split into 117, 117 and 66.
        StringBuffer ret=new StringBuffer();
        for(byte[] array:arrays){
            // Each doFinal output is exactly the modulus length (128 bytes, 256 hex characters,
            // for 1024 bits), which lets decrypt cut the joined hex at fixed widths.
            ret.append(bytesToHex(cipher.doFinal(array)));
        }
        // Empty input URL-encodes to zero bytes, so splitBytes returns no blocks and the result is
        // an empty string.
        return ret.toString();
	}
		
	public static void runDemo(){
		// Every checked or runtime failure is caught and only printed, so callers never see an
		// exception from this method.
		try {
		    /*
		     * 1 生成密钥对及测试加密解密
		     */
		    //1.1 生成RSA密钥
		    KeyPair keyPair=RsaCrypto.generateKeyPair(1024);

		    //1.2 公钥
		    PublicKey rsaPublicKey=keyPair.getPublic();
		    // The Base64 of the X.509 encoding is exactly what loadPublicKey decodes later.
		    String publicKeyString=new String(Base64.encode(rsaPublicKey.getEncoded()));

		    //1.3 私钥
		    PrivateKey rsaPrivateKey=keyPair.getPrivate();
		    // Base64 of the PKCS#8 encoding, the input format loadPrivateKey expects.
		    String privateKeyString=new String(Base64.encode(rsaPrivateKey.getEncoded()));

		    //1.4 公钥加密，私钥解密
		    String ret=RsaCrypto.encrypt("异次元",rsaPublicKey);
		   
		    // The round trip replaces the hex ciphertext with the decrypted, URL-decoded text.
		    ret=RsaCrypto.decrypt(ret, rsaPrivateKey);
		   
		    /*
		     * 2 密钥另外的形式
		     *      modulus,publicExponent,privateExponent
		     */

		    //2.1 公钥
		    RSAPublicKey rsaPublicKey2=(RSAPublicKey) loadPublicKey(publicKeyString);
		    // The reloaded key exposes the same modulus and public exponent as the generated one.
		    BigInteger modulus1=rsaPublicKey2.getModulus();
		    BigInteger exponent1=rsaPublicKey2.getPublicExponent();
		    
		    //2.2 私钥
		    RSAPrivateKey rasPrivateKey2=(RSAPrivateKey) loadPrivateKey(privateKeyString);
		    // Public and private keys of one pair share this modulus; only the exponents differ.
		    BigInteger modulus2=rasPrivateKey2.getModulus();
		    BigInteger exponent2=rasPrivateKey2.getPrivateExponent();
		    
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * 解密
	 * @param encryptedDataInHex
	 *            密文
	 * @param privateKey
	 *            私钥
	 * @return 明文
	 */
	public static String decrypt(String encryptedDataInHex,PrivateKey privateKey) throws Exception{
	    //初始化解密器
	    Cipher cipher=Cipher.getInstance("RSA/ECB/PKCS1Padding");
	    cipher.init(Cipher.DECRYPT_MODE, privateKey);
	    // The full modulus length without the 11-byte reduction: 1024 bits gives 128 bytes,
	    // matching each encrypted block.
	    int decryptBlockSize=((RSAPrivateKey)privateKey).getModulus().bitLength()/8;
	    
	    //分段解密
	    byte[][] decryptArrays=splitBytes(hexToBytes(encryptedDataInHex),decryptBlockSize);
	    StringBuffer ret=new StringBuffer();
	    for(byte[] decryptArray:decryptArrays){
	        // Every block decrypts to ASCII from the URL-encoded text, so decoding each block
	        // alone and concatenating loses no character.
	        ret.append(new String(cipher.doFinal(decryptArray)));
	    }
	    // Undoes the URLEncoder step: '+' becomes a space and %XX runs are read as UTF-8 bytes.
	    return URLDecoder.decode(ret.toString(), "UTF-8");
	}

	/**
	 * 解密（默认填充，不做URL解码）
	 * @param encryptedDataInHex
	 *            密文
	 * @param privateKey
	 *            私钥
	 * @return 明文
	 */
	public static String decryptHex(String encryptedDataInHex,PrivateKey privateKey) throws Exception{
	    //初始化解密器
	    Cipher cipher=Cipher.getInstance("RSA");
	    // The bare "RSA" name uses the provider's default mode and padding, and the result skips
	    // URL decoding, so it pairs with ciphertext of text that was not URL-encoded.
	    cipher.init(Cipher.DECRYPT_MODE, privateKey);
	    // Same block rule as decrypt: each block is the modulus byte length, 128 for a 1024-bit
	    // key.
	    int decryptBlockSize=((RSAPrivateKey)privateKey).getModulus().bitLength()/8;
	    
	    //分段解密
	    byte[][] decryptArrays=splitBytes(hexToBytes(encryptedDataInHex),decryptBlockSize);
	    StringBuffer ret=new StringBuffer();
	    for(byte[] decryptArray:decryptArrays){
	        ret.append(new String(cipher.doFinal(decryptArray)));
	    }
	    return ret.toString();
	}
	
	/**
	 * bytes[]数组转换成hexStr
	 */
	public static String bytesToHex(byte[] bytes){
	    // The capacity is only a starting size; two characters per byte are appended.
	    StringBuffer ret=new StringBuffer(bytes.length);
	    for (int i=0;i<bytes.length;i++){
	        // Masking with 0xFF turns a negative byte into 0-255: byte -1 becomes 255, giving
	        // "ff".
	        String hex=Integer.toHexString(bytes[i]&0xFF);
	        if(hex.length()<2){
	            // append(0) adds the character '0', so byte 10 renders as "0A" and every byte
	            // takes two characters.
	            ret.append(0);
	        }
	        ret.append(hex.toUpperCase());
	        
	    }
	    return ret.toString();
	}
	
	//hexStr转换bytes[] 数组
	public static byte[] hexToBytes(String hexString){
	    // An odd trailing character is ignored: "ABC" gives one byte, 0xAB.
	    int len=hexString.length()/2;
	    // Uppercasing lets lowercase hex from any source match the uppercase lookup in
	    // hexCharToNibble.
	    hexString=hexString.toUpperCase();
	    
	    byte[] ret=new byte[len];
	    byte byte0;
	    byte byte1;
	    
	    char[] chars=hexString.toCharArray();
	    
	    for(int i=0;i<len;i++){
	        byte0=(byte)(hexCharToNibble(chars[i*2]));
	        byte1=(byte)(hexCharToNibble(chars[i*2+1]));
	        // High nibble shifted up: for "FF", 15<<4 is 240, stored as byte -16; OR with 15 gives
	        // -1, i.e. 0xFF.
	        byte0=(byte)(byte0<<4);
	        ret[i]=(byte)(byte0|byte1);
	    }
	    
	    return ret;
	}
	private static byte hexCharToNibble(char hexChar) {
	    // The index of the character in the digit string is its value, 0 for '0' up to 15 for 'F'.
	    return (byte)("0123456789ABCDEF".indexOf(hexChar));
	}

	public static KeyPair generateKeyPair(int keySize) throws Exception {
		KeyPairGenerator keyPairGen=KeyPairGenerator.getInstance("RSA");
		// keySize is in bits and sets the modulus length, which fixes the block sizes used by
		// encrypt and decrypt.
		keyPairGen.initialize(keySize);
	    return keyPairGen.generateKeyPair();
	}
	
	public static PublicKey buildPublicKey(String modulus, String publicExponent) throws Exception {
		// Both strings are parsed as base-10; non-decimal text throws NumberFormatException.
		BigInteger modulusInt = new BigInteger(modulus);
		BigInteger exponentInt = new BigInteger(publicExponent);
		RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulusInt, exponentInt);
		KeyFactory keyFactory=KeyFactory.getInstance("RSA");
	    return keyFactory.generatePublic(rsaPublicKeySpec);
	}
	
	public static PublicKey loadPublicKey(String publicKeyString) throws Exception {
		// Expects Base64 of a DER X.509 SubjectPublicKeyInfo, the form getEncoded returns for an
		// RSA public key.
		byte[] keyBytes=Base64.decode(publicKeyString.getBytes());
		X509EncodedKeySpec x509KeySpec=new X509EncodedKeySpec(keyBytes);
	    KeyFactory keyFactory=KeyFactory.getInstance("RSA");
	    return keyFactory.generatePublic(x509KeySpec);
	}
	
	public static PrivateKey buildPrivateKey(String modulus, String privateExponent) throws Exception {
		BigInteger modulusInt = new BigInteger(modulus);
		BigInteger exponentInt = new BigInteger(privateExponent);
		// A key built from just modulus and private exponent has no CRT values, yet still casts to
		// RSAPrivateKey as decrypt requires.
		RSAPrivateKeySpec rsaPrivateKeySpec = new RSAPrivateKeySpec(modulusInt, exponentInt);
		KeyFactory keyFactory=KeyFactory.getInstance("RSA");
	    return keyFactory.generatePrivate(rsaPrivateKeySpec);
	}
	
	public static PrivateKey loadPrivateKey(String privateKeyString) throws Exception{
	    // Expects Base64 of a DER PKCS#8 structure, the form getEncoded returns for an RSA private
	    // key.
	    byte[] keyBytes=Base64.decode(privateKeyString.getBytes());
	    PKCS8EncodedKeySpec pkcs8KeySpec=new PKCS8EncodedKeySpec(keyBytes);
	    KeyFactory keyFactory=KeyFactory.getInstance("RSA");
	    return keyFactory.generatePrivate(pkcs8KeySpec);
	}
	
	
	//数组分割
	public static byte[][] splitBytes(byte[] data,int segmentSize){
	    int arrayNum;
	    // Ceiling division: 10 bytes with size 4 gives 3 segments; empty data gives 0 segments,
	    // and a size of 0 throws ArithmeticException.
	    if(data.length%segmentSize!=0){
	        arrayNum=data.length/segmentSize+1;
	    }else{
	        arrayNum=data.length/segmentSize;
	    }
	    
	    byte[][] ret=new byte[arrayNum][];
	    for(int i=0;i<arrayNum;i++){
	        int dataLen=segmentSize;
	        // Only the last segment can be short, holding the remainder; for 10 bytes with size 4
	        // it has 2 bytes.
	        if((i==(arrayNum-1))&&(data.length%segmentSize!=0)){
	            dataLen=data.length%segmentSize;
	        }
	        byte[] array=new byte[dataLen];
	        // Segment i starts at i*segmentSize, so segments are consecutive and together cover
	        // the data in order.
	        System.arraycopy(data, i*segmentSize, array, 0, dataLen);
	        
	        ret[i]=array;
	    }
	    return ret;
	}
}
