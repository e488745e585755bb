/*
 * Converts Serializable objects to and from strings by Java object serialization, writing each
 * byte as two letters from 'a' to 'p', high nibble first. Failures are logged and yield an empty
 * string from serialize or null from deserialize.
 */
package com.drabera.silfalite.object;

import com.drabera.silfalite.util.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationHelper {

    /**
     * Null input, empty input and any exception while decoding or reading all return null.
     */
    public static Object deserialize(String data){

        if(data != null){
            if(data.length() != 0){
                try{
                    ByteArrayInputStream bis = new ByteArrayInputStream(fromHex(data));
                    ObjectInputStream ois = new ObjectInputStream(bis);
                    return ois.readObject();
                }catch(Exception e){
                    DebugLog.logDebug("Deserialization error: " + e.getMessage());
                }
            }
        }
        return null;
    }

    public static String serialize(Serializable object){
        String hex = "";

        if(object == null){
            return hex;
        }

        try{
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();

            hex = toHex(bos.toByteArray());

        }catch(Exception e){
            DebugLog.logError("Serialization error: " + e.getMessage());
        }

        return hex;
    }

    // Encodes each nibble as a letter from 'a' to 'p'
    public static String toHex(byte[] bytes){
        StringBuilder sb = new StringBuilder();
        for(byte b: bytes){
            // Masking after the shift drops sign extension: byte 0xF0 is -16, shifts to -1, masks
            // to 15 and becomes 'p'; 0x3C becomes 'd' then 'm'.
            sb.append((char)(((b >> 4) & 0xF) + 'a'));
            sb.append((char)((b & 0xF) + 'a'));
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hex){
        byte[] bytes = new byte[hex.length() / 2];
        for(int i = 0; i < hex.length(); i += 2){
            // Subtraction binds tighter than the shift, so this is (c - 'a') << 4; a high nibble
            // of 15 gives 240, cast to byte -16, and adding the low nibble restores the original
            // byte.
            bytes[(i / 2)] = (byte)(hex.charAt(i) - 'a' << 4);
            bytes[(i / 2)] = (byte)(bytes[(i / 2)] + (hex.charAt(i + 1) - 'a'));
        }

        return bytes;
    }
}
