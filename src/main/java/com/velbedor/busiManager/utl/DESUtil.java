package com.velbedor.busiManager.utl;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

@SuppressWarnings({ "restriction"})
/**
 * Provides functionality to perform encryption and decryption related
 * functions.
 */
public class DESUtil {

	/**
	 * Defines the symmetric algorithm.
	 */
	private static final String ENCRYPTION_ALGORITHM_DES = "DES";

	/**
	 * Decrypts a cipherText by splitting, re-ordering the parts into a
	 * base64 encoded secret key and cipherText. This method performs the
	 * following steps:
	 * 
	 * <ol>
	 * <li>Join the base64 encoded secret key from
	 * {@link Constants#de_start1} to
	 * {@link Constants#de_end1} and
	 * {@link Constants#de_start2} to
	 * {@link Constants#de_end2}.</li>
	 * <li>Remove the base64 encoded secret key from the cipherText.</li>
	 * <li>Pass on the remaining cipherText and the base64 encoded secret key
	 * to
	 * {@link DESUtil#decryptMessage(String, String)} and return the decrypted
	 * text.</li> </ol>
	 * 
	 * <b>Note:</b> This method assumes that the input cipherText has been
	 * encrypted using {@link DESUtil#encryptAndObscureMessage(String)}.
	 * 
	 * @param encryptedResponse
	 *            The original encrypted cipherText that has the base 64
	 *            encoded secret key obscured.
	 * @return <code>String</code> that repesent the decrypted cipherText.
	 */
	public static String decryptObscuredMessage (String encryptedResponse) {
		StringBuilder secretKeySeedBuilder = new StringBuilder();
		//Extract the first portion of the secret key.
		secretKeySeedBuilder.append(encryptedResponse.substring(Constants.de_start1, Constants.de_end1));
		//Extract the second portion of the secret key.
		secretKeySeedBuilder.append(encryptedResponse.subSequence(Constants.de_start2, Constants.de_end2));
		
		//Joined secret key.
		String secretKey = secretKeySeedBuilder.toString();

		//Cipher text without secret key.
		String encryptedCiphertext =new StringBuilder(encryptedResponse)
				.replace(Constants.de_start2, Constants.de_end2, "")
				.replace(Constants.de_start1, Constants.de_end1, "")
				.toString();

		//Decrypt the cipher text with the extracted key.
		return decryptMessage(encryptedCiphertext, secretKey);
	}

	/**
	 * Decrypts an encrypted string using with symmetrical algorithm given a
	 * secret key. For more information see the the {@link javax.crypto.Cipher}
	 * javadoc. This method performs the following steps:
	 * 
	 * <ol>
	 * <li>Decode the cipherText and secretKey using base64.</li>
	 * <li>Retrieve a {@link javax.crypto.SecretKey} object by applying the key
	 * supplied to the {@link javax.crypto.SecretKeyFactory#getInstance(java.lang.String)}
	 * method.</li>
	 * <li>Decrypt the decoded data using {@link DESUtil#decryptByte(byte[], javax.crypto.SecretKey)}
	 * with that key.</li>
	 * </ol>
	 * 
	 * @param cipherText
	 *            The text to decrypt
	 * @param secretKey
	 *            The base64 encoded DES key to use for decryption.
	 * @return <code>String</code> The plain text which represents the result
	 *         of successfully decrypting the input param cipherText using the
	 *         secret key.
	 */
	public static String decryptMessage (String cipherText, String secretKey) {
		try {
			// Decode base64 to get bytes
			byte[] bytesOfCiphertext = Base64.decode(cipherText);
			byte[] key = Base64.decode(secretKey);

			// Retrieve a key factory from the specified algorithm.
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance(ENCRYPTION_ALGORITHM_DES);

			// Generate a secret key from the specified key data.
			SecretKey DESKey = keyFactory.generateSecret(new DESKeySpec(key));

			// Decrypt the cipher text using cipher.
			byte[] bytesOfPlaintext = decryptByte(bytesOfCiphertext, DESKey);

			//Returns a String object representing the decoded byte array.
			return new String(bytesOfPlaintext, Constants.ENCODING);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Encrypts a String input with a symmetric algorithm key and hides
	 * that key in the ciphertext by injecting its encoding
	 * into it. This method performs the following steps:
	 * 
	 * <ol>
	 * <li>Generate a random secret key.</li>
	 * <li>Base64 encode the secret key.</li>
	 * <li>Encrypt the plain text using {@link DESUtil#encryptMessage(String,
	 * javax.crypto.SecretKey)}.</li>
	 * <li>Create two parts of the base64 secret key:
	 * {@link Constants#en_start1} to {@link Constants#en_end1}
	 * and {@link Constants#en_start2} to {@link Constants#en_end2}</li>
	 * <li>Inject the two parts of the base64 encoded key into the base 64 encoded ciphertext
	 *     at {@link Constants#en_insert1} and {@link Constants#en_insert2}.</li>
	 * </ol>
	 * <b>Note:</b> This method assumes that the ciphertext will always be long enough
	 * for the insert positions.
	 * 
	 *    @param plainText
	 *            The text to encrypt.
	 * @return <code>String</code> The Base64 encoded
	 *         cipherText with the key parts inserted
	 */
	public static String encryptAndObscureMessage (String plainText) {

		//Generate a new secret key.
		SecretKey secretKey = generateRandomSecretKey();
		//Encode the secret key to create a base64 secret key.
		String encodedSecretKey = new String(Base64.encode(secretKey.getEncoded()));
		//Encrypted plain text
		String cipherText = encryptMessage(plainText, secretKey);

		//Extract the first  and second parts of the base64 encoded secret key.
		String firstPartOfSecretKeySeed = encodedSecretKey.substring(Constants.en_start1, Constants.en_end1);
		String secondPartOfSecretKeySeed = encodedSecretKey.substring(Constants.en_start2, Constants.en_end2);

		//Hide the two parts of the secret key in the cipher text
		String ciphertextWithSeperatedSecretKeySeed = new StringBuilder(cipherText)
				.insert(Constants.en_insert1, firstPartOfSecretKeySeed)
				.insert(Constants.en_insert2, secondPartOfSecretKeySeed)
				.toString();

		return ciphertextWithSeperatedSecretKeySeed;
	}

	/**
	 * Encrypts a plain text with a symmetric algorithm key. This method performs the following steps:
	 * <ol>
	 * 	 <li>The plaintext is converted to a byte array.</li>
	 *   <li>The plaintext is encrypted using the secret key and the ciphertext is base64 encoded.</li>
	 * </ol>
	 * @param plaintext
	 *            The text to encrypt
	 * @param secretKey
	 *            The key to use for encryption
	 * @return <code>String</code> This method returns the Base64 encoded
	 *         cipherText
	 */
	public static String encryptMessage (String plaintext, SecretKey secretKey) {
		try {
			// Convert the plaintext to bytes
			byte[] bytesOfPlaintext = plaintext.getBytes(Constants.ENCODING);
			//Encrypt plaintext using encryption key.
			byte[] bytesOfCiphertext = encrypt(bytesOfPlaintext, secretKey);
			//Encode the ciphertext
			String encryptedMessage = Base64.encode(bytesOfCiphertext);
			return encryptedMessage;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Encrypt the given plain text using the passed in key
	 * 
	 * @param bytesOfPlaintext
	 *            byte [] containing inut plaintext
	 * @param key
	 *            object containing key
	 * @return <code>byte[]</code> containing the encrypted data
	 */
	static byte[] encrypt (byte[] bytesOfPlaintext, SecretKey key) {
		try {
			Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM_DES);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(bytesOfPlaintext);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Decrypt the given cipher text using the DES algorithm.
	 * 
	 * @param bytesOfCiphertext
	 *            byte [] containing input cipher text data
	 * @param key
	 *            SecretKey which represents the DES key used for decryption
	 * @return <code>byte[]</code> The decrypted data
	 */
	static byte[] decryptByte (byte[] bytesOfCiphertext, SecretKey key) {
		try {
			Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM_DES);
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(bytesOfCiphertext);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * This method generates a random secret key using the DES algorithm.
	 */
	static SecretKey generateRandomSecretKey () {
		try {

			// Get a KeyGenerator capable of generating DES keys.
			KeyGenerator key = KeyGenerator.getInstance(ENCRYPTION_ALGORITHM_DES);
			key.init(new SecureRandom());
			// Generate the secret key used to encrypt.
			SecretKey DESKey = key.generateKey();
			return DESKey;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
