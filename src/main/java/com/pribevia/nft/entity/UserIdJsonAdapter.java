/*
 * Reads a String value that may arrive in JSON as a number or as a string. A numeric token is read
 * with nextInt and turned into its decimal text, and any other token is read with nextString.
 * write emits the string as is.
 */
package com.pribevia.nft.entity;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class UserIdJsonAdapter extends TypeAdapter<String> {
    @Override
    public String read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NUMBER) {
            // A number token such as 42 becomes "42". nextInt throws NumberFormatException when
            // the number is not a whole value within int range, for example 3000000000 or 1.5.
            return String.valueOf(reader.nextInt());
        } else {
            // nextString accepts only string and number tokens, so a null or boolean token
            // reaching this call makes it throw IllegalStateException.
            return reader.nextString();
        }
    }

    @Override
    public void write(JsonWriter writer, String value) throws IOException {
        // JsonWriter.value(String) writes a JSON null when value is null, so output is always a
        // string or null, never a number.
        writer.value(value);
    }
}
