/*
 * Face recognition stand-in: replaces the AWS Rekognition service (not part of this project) for
 * the app's face-id registration (IndexFaces) and face-verified attendance (SearchFacesByImage).
 * BackendServer hands it the requests the AWS SDK sends in Rekognition's JSON protocol
 * (header X-Amz-Target: RekognitionService.<Action>); the app points its Rekognition clients at
 * the stand-in's address (ApiClient.getRekognitionEndpoint()).
 *
 * A face here is one exact image: IndexFaces keeps a face id per collection and image digest;
 * SearchFacesByImage matches (similarity 99.5) only the faces indexed from the same image bytes.
 * Images come inline (Image.Bytes, base64) or from an S3-style object stored on the stand-in
 * (Image.S3Object: Bucket and Name, stored under /Bucket/Name by a PUT, or a Name holding the URL
 * of a file uploaded to the stand-in).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class FaceStandIn {

    private final Map<String, byte[]> objects;
    /** collection id -> image digest -> face id */
    private final Map<String, Map<String, String>> collections = new HashMap<String, Map<String, String>>();

    FaceStandIn(Map<String, byte[]> objects) {
        this.objects = objects;
    }

    /** The JSON reply for one call; a reply holding "__type" is an error (HTTP 400). */
    synchronized JsonObject handle(String target, byte[] body) throws Exception {
        String action = target.substring(target.indexOf('.') + 1);
        JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String collection = req.has("CollectionId") ? req.get("CollectionId").getAsString() : "";
        byte[] image = image(req.has("Image") ? req.getAsJsonObject("Image") : null);
        if (!action.equals("IndexFaces") && !action.equals("SearchFacesByImage")) {
            return error("UnknownOperationException", "Unsupported operation " + action);
        }
        if (image == null || image.length == 0) {
            return error("InvalidParameterException", "The image could not be read");
        }
        String digest = digest(image);
        Map<String, String> faces = collections.get(collection);
        if (faces == null) {
            faces = new HashMap<String, String>();
            collections.put(collection, faces);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("FaceModelVersion", "6.0");
        if (action.equals("IndexFaces")) {
            String faceId = faces.get(digest);
            if (faceId == null) {
                faceId = UUID.nameUUIDFromBytes((collection + ":" + digest).getBytes(StandardCharsets.UTF_8)).toString();
                faces.put(digest, faceId);
            }
            JsonObject record = new JsonObject();
            record.add("Face", face(faceId, digest));
            JsonArray records = new JsonArray();
            records.add(record);
            reply.add("FaceRecords", records);
        } else {
            JsonArray matches = new JsonArray();
            String faceId = faces.get(digest);
            if (faceId != null) {
                JsonObject match = new JsonObject();
                match.addProperty("Similarity", 99.5);
                match.add("Face", face(faceId, digest));
                matches.add(match);
            }
            reply.addProperty("SearchedFaceConfidence", 99.9);
            reply.add("FaceMatches", matches);
        }
        return reply;
    }

    private byte[] image(JsonObject image) {
        if (image == null) return null;
        if (image.has("Bytes")) return Base64.getMimeDecoder().decode(image.get("Bytes").getAsString());
        if (image.has("S3Object")) {
            JsonObject s3 = image.getAsJsonObject("S3Object");
            String name = s3.get("Name").getAsString();
            byte[] data = objects.get("/" + s3.get("Bucket").getAsString() + "/" + name);
            // A name that is the URL of a file uploaded to the stand-in (e.g. a registration photo).
            if (data == null && name.contains("/uploads/")) data = objects.get(name.substring(name.indexOf("/uploads/")));
            return data;
        }
        return null;
    }

    private static JsonObject face(String faceId, String digest) {
        JsonObject face = new JsonObject();
        face.addProperty("FaceId", faceId);
        face.addProperty("ImageId", UUID.nameUUIDFromBytes(digest.getBytes(StandardCharsets.UTF_8)).toString());
        face.addProperty("Confidence", 99.9);
        return face;
    }

    private static JsonObject error(String type, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("__type", type);
        error.addProperty("message", message);
        return error;
    }

    private static String digest(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
