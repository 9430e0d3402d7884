package com.teltevex.app.utilities

import android.util.Base64

import com.google.gson.Gson

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The encoding of the three auth endpoints (/auth/refreshMsm2, /auth/loginByVerification2,
 * /auth/wxLogin2): a request's parameters go as the JSON of the map, AES/CBC/PKCS5Padding
 * encrypted and Base64 encoded; an answer comes back as the Base64 text of the encrypted JSON.
 */
object AESUtils {

    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val KEY = "teltevexAesKey16"
    private const val IV = "teltevexAesIv016"

    private fun cipher(mode: Int): Cipher = Cipher.getInstance(TRANSFORMATION).apply {
        init(mode, SecretKeySpec(KEY.toByteArray(), "AES"), IvParameterSpec(IV.toByteArray()))
    }

    fun encodeParam(map: HashMap<String, String>): String {
        val json = Gson().toJson(map)
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(json.toByteArray()), Base64.DEFAULT)
    }

    /**
     * Returns the JSON an answer carries, or null when there is no body or it can't be decrypted.
     */
    fun decode(bytes: ByteArray?): String? {
        if (bytes == null) return null
        return try {
            String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(bytes, Base64.DEFAULT)))
        } catch (e: Exception) {
            null
        }
    }
}
