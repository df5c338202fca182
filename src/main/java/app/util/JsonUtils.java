/*
 * Converts form records, user lists and string lists to and from JSON with Gson, building a new
 * Gson for each call. The typed writers return an empty string for null input. The readers return
 * null for null or empty text when they produce a single record, and an empty list when they
 * produce a list. The list readers pass a TypeToken so that Gson builds elements of the declared
 * type.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.smartcity311.model.AppendixFiveModel;
import com.fendevel.smartcity311.model.AppendixSixModel;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel;
import com.fendevel.smartcity311.network.result.FetchUserByRoleAMCResult;

import com.fendevel.smartcity311.model.ManholeInspectionForm;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonUtils
{

	public static String appendixFiveToJson(AppendixFiveModel record)
	{
		
		// Null becomes "", which jsonToAppendixFive reads back as null.
		if (record == null)
			return "";

		Gson gson = new Gson();

		return gson.toJson(record);

	}


	public static String appendixSixToJson(AppendixSixModel record)
	{

		if (record == null)
			return "";

		Gson gson = new Gson();

		return gson.toJson(record);
	}

	
	public static String recordToJson(ManholeInspectionForm record)
	{

		if (record == null)
			return "";

		Gson gson = new Gson();

		return gson.toJson(record);
	}

	public static String userListToJson(ArrayList<FetchUserByRoleAMCResult.userArraylist> userlist)
	{

		if (userlist == null)
			return "";

		Gson gson = new Gson();

		return gson.toJson(userlist);
	}

	public static ArrayList<FetchUserByRoleAMCResult.userArraylist> jsonToUserList(String json)
	{

		// Text that StringUtils.nullToEmpty turns into "" yields an empty list rather than null,
		// so the result can be iterated without a null check.
		if (StringUtils.nullToEmpty(json).equals(""))
			return new ArrayList<FetchUserByRoleAMCResult.userArraylist>();

		// The anonymous TypeToken subclass keeps the element type that erasure would drop, so each
		// entry is built as a userArraylist rather than a generic map.
		Type type = new TypeToken<ArrayList<FetchUserByRoleAMCResult.userArraylist>>(){}.getType();

		Gson gson = new Gson();

		return gson.fromJson(json, type);

	}

	public static String stringListToJson(ArrayList<String> stringList)
	{
		if (stringList == null)
			return "";

		Gson gson = new Gson();

		return gson.toJson(stringList);
	}

	public static AppendixFiveModel jsonToAppendixFive(String json)
	{

		// Null or empty text gives null here, unlike the list readers, which give an empty list.
		if (json == null || json.equalsIgnoreCase(""))
			return null;

		Type type = new TypeToken<AppendixFiveModel>(){
		}.getType();

		Gson gson = new Gson();

		return gson.fromJson(json, type);
	}

	public static AppendixSixModel jsonToAppendixSix(String json)
	{

		if (json == null || json.equalsIgnoreCase(""))
			return null;

		Type type = new TypeToken<AppendixSixModel>(){
		}.getType();

		Gson gson = new Gson();

		return gson.fromJson(json, type);
	}

	public static ManholeInspectionForm jsonToRecord(String json)
	{

		if (json == null || json.equalsIgnoreCase(""))
			return null;

		Type type = new TypeToken<ManholeInspectionForm>(){}.getType();

		Gson gson = new Gson();

		return gson.fromJson(json, type);

	}

	public static ArrayList<String> jsonToStringList(String json)
	{
		if (StringUtils.nullToEmpty(json).equals(""))
			return new ArrayList<String>();

		Type type = new TypeToken<ArrayList<String>>(){}.getType();

		Gson gson = new Gson();

		return gson.fromJson(json, type);
	}

	public static VbdInspectionAmcModel jsonToVbdInspection(String json)
	{

		if (json == null || json.equalsIgnoreCase(""))
			return null;

		Type type = new TypeToken<VbdInspectionAmcModel>(){}.getType();

		Gson gson = new Gson();

		return gson.fromJson(json, type);
	}


	public static String vbdInspectionToJson(VbdInspectionAmcModel record)
	{

		if (record == null)
			return "";

		Gson gson = new Gson();

		return gson.toJson(record);
	}

	/** A list of texts (e.g. photo paths) as one JSON array text. */
	public static String listToJson(ArrayList<String> list)
	{
		// With no null check here, Gson writes a null list as the text "null", unlike
		// stringListToJson, which returns "".
		return new Gson().toJson(list);
	}

	/** The list of texts stored by listToJson; empty for blank text. */
	public static ArrayList<String> jsonToList(String json)
	{
		// Trims before the blank test, so whitespace-only text also yields an empty list.
		if (json == null || json.trim().isEmpty())
		{
			return new ArrayList<String>();
		}
		Type type = new TypeToken<ArrayList<String>>() {}.getType();
		return new Gson().fromJson(json, type);
	}

	/** Any draft object as JSON text. */
	public static String objectToJson(Object record)
	{
		return new Gson().toJson(record);
	}
}
