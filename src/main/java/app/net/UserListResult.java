/*
 * A Gson model, built on SimpleResult, that reads a "users" array into User objects holding the
 * first and last name and the "_id" value; the list stays null when the key is absent. A selection
 * flag on each User is kept only in memory.
 */
package app.net;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.io.Serializable;
import java.util.ArrayList;

public class UserListResult extends SimpleResult {
	
	@Expose
	@SerializedName("users")
	private ArrayList<User> users;

	public ArrayList<User> getUsers() {
		return users;
	}
	
	public class User implements Serializable{
		@Expose
		@SerializedName("first_name")
		private String firstName;
		
		@Expose
		@SerializedName("last_name")
		private String lastName;
		
		@Expose
		@SerializedName("_id")
		private String userId;
		
		private boolean selected;
		
		public String getFirstName() {
			return firstName;
		}
		public String getLastName() {
			return lastName;
		}
		
		public String getId() {
			return userId;
		}
		
		public boolean isSelected() {
			return selected;
		}
		
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
