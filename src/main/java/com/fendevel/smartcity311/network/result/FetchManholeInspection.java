/*
 * Holds a single manhole inspection from a reply. The outer result, on SimpleResult, wraps one
 * ManholeInspectionObject, which carries location data, pipe and manhole details, step counts, and
 * four lists: condition answers, repair work, gas readings and connecting pipes, each with its own
 * inner class. Every value is kept as a string and nothing here converts or checks it. Gson maps
 * each annotated field by its @SerializedName key. The inner classes are non-static, so code that
 * builds them by hand needs an enclosing instance, as in inspection.new GasAnalysis().
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FetchManholeInspection extends SimpleResult {

	/**
	 * Null when the reply has no "manhole_inspection" key, so callers check it before reading any
	 * detail.
	 */
	@Expose
	@SerializedName(value = "manhole_inspection")
	private ManholeInspectionObject manholeInspectionObject;

	public ManholeInspectionObject getManholeInspectionObject() {
		return manholeInspectionObject;
	}

	public void setManholeInspectionObject(ManholeInspectionObject manholeInspectionObject) {
		this.manholeInspectionObject = manholeInspectionObject;
	}

	public class ManholeInspectionObject {
		/**
		 * Reads the JSON key "_id"; the leading underscore belongs to the server's key, not to the
		 * Java name.
		 */
		@Expose
		@SerializedName("_id")
		private String id;

		private String cover_type, flow_type;

		@SerializedName("steps")
		@Expose
		private StepsObject steps;

		/**
		 * Starts as an empty list, but a JSON null or a setter call with null replaces it, so the
		 * getter can still return null.
		 */
		@Expose
		@SerializedName("condition")
		private ArrayList<ConditionArray> conditionArrays = new ArrayList<>();

		@Expose
		@SerializedName("repair_work_details")
		private ArrayList<RepairWorkDetailsArray> repairWorkDetailsArrays = new ArrayList<>();

		@Expose
		@SerializedName("zone_id")
		private String zone_id;

		@Expose
		@SerializedName("zone_name")
		private String zone_name;

		@Expose
		@SerializedName("ward_id")
		private String ward_id;

		@Expose
		@SerializedName("ward_name")
		private String ward_name;

		@Expose
		@SerializedName("road_name")
		private String road_name;

		@Expose
		@SerializedName("landmark")
		private String landmark;

		/**
		 * pipe_dia and water_depth_downstream are text, not numbers. Any unit handling or
		 * arithmetic is up to the caller, and empty or non-numeric values pass through unchanged.
		 */
		@Expose
		@SerializedName("pipe_dia")
		private String pipe_dia;

		@Expose
		@SerializedName("water_depth_downstream")
		private String water_depth_downstream;

		@Expose
		@SerializedName("manhole_type")
		private String manhole_type;

		@Expose
		@SerializedName("manhole_pipe_id")
		private String manhole_pipe_id;

		/**
		 * One entry per gas reading, each with its own title, symbol, value, unit and rating
		 * strings.
		 */
		@Expose
		@SerializedName("gas_analysis")
		private ArrayList<GasAnalysis> gasAnalyses = new ArrayList<>();

		/**
		 * Read from the key "connecting_pipe_condition" (singular), while the Java field and
		 * accessors end in Model. Only the annotation string ties the two together.
		 */
		@Expose
		@SerializedName("connecting_pipe_condition")
		private ArrayList<ConnectingPipeConditionModel> connectingPipeConditionModel = new ArrayList<>();



		/**
		 * The accessors below are plain get/set pairs with no checks. Each getter returns whatever
		 * Gson or the setter last stored, null included.
		 */
		public String getFlow_type() {
			return flow_type;
		}

		public void setFlow_type(String flow_type) {
			this.flow_type = flow_type;
		}


		/**
		 * Returns the live list, not a copy, so adding or removing entries here changes this
		 * inspection object directly.
		 */
		public ArrayList<ConnectingPipeConditionModel> getConnectingPipeConditionModel() {
			return connectingPipeConditionModel;
		}

		public void setConnectingPipeConditionModel(ArrayList<ConnectingPipeConditionModel> connectingPipeConditionModel) {
			this.connectingPipeConditionModel = connectingPipeConditionModel;
		}

		public ArrayList<RepairWorkDetailsArray> getRepairWorkDetailsArrays() {
			return repairWorkDetailsArrays;
		}

		public void setRepairWorkDetailsArrays(ArrayList<RepairWorkDetailsArray> repairWorkDetailsArrays) {
			this.repairWorkDetailsArrays = repairWorkDetailsArrays;
		}

		public String getWard_id() {
			return ward_id;
		}

		public void setWard_id(String ward_id) {
			this.ward_id = ward_id;
		}

		public String getWard_name() {
			return ward_name;
		}

		public void setWard_name(String ward_name) {
			this.ward_name = ward_name;
		}

		public ArrayList<ConditionArray> getConditionArrays() {
			return conditionArrays;
		}

		public void setConditionArrays(ArrayList<ConditionArray> conditionArrays) {
			this.conditionArrays = conditionArrays;
		}

		public String getManhole_pipe_id() {
			return manhole_pipe_id;
		}

		public void setManhole_pipe_id(String manhole_pipe_id) {
			this.manhole_pipe_id = manhole_pipe_id;
		}

		public String getWater_depth_downstream() {
			return water_depth_downstream;
		}

		public void setWater_depth_downstream(String water_depth_downstream) {
			this.water_depth_downstream = water_depth_downstream;
		}

		public ArrayList<GasAnalysis> getGasAnalyses() {
			return gasAnalyses;
		}

		public void setGasAnalyses(ArrayList<GasAnalysis> gasAnalyses) {
			this.gasAnalyses = gasAnalyses;
		}

		public String getManhole_type() {
			return manhole_type;
		}

		public void setManhole_type(String manhole_type) {
			this.manhole_type = manhole_type;
		}

		public String getPipe_dia() {
			return pipe_dia;
		}

		public void setPipe_dia(String pipe_dia) {
			this.pipe_dia = pipe_dia;
		}

		public String getCover_type() {
			return cover_type;
		}

		public void setCover_type(String cover_type) {
			this.cover_type = cover_type;
		}

		public String getZone_id() {
			return zone_id;
		}

		public void setZone_id(String zone_id) {
			this.zone_id = zone_id;
		}

		public String getZone_name() {
			return zone_name;
		}

		public void setZone_name(String zone_name) {
			this.zone_name = zone_name;
		}

		public String getRoad_name() {
			return road_name;
		}

		public void setRoad_name(String road_name) {
			this.road_name = road_name;
		}

		public String getLandmark() {
			return landmark;
		}

		public void setLandmark(String landmark) {
			this.landmark = landmark;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public StepsObject getSteps() {
			return steps;
		}

		public void setSteps(StepsObject steps) {
			this.steps = steps;
		}


		// the class for condition array object
		public class ConditionArray {
			/**
			 * The three keys are read independently, so an entry missing any of them keeps that
			 * field null.
			 */
			@Expose
			@SerializedName("answer")
			private String answer;

			@Expose
			@SerializedName("remark")
			private String remark;

			@Expose
			@SerializedName("title")
			private String title;

			public String getAnswer() {
				return answer;
			}

			public void setAnswer(String answer) {
				this.answer = answer;
			}

			public String getRemark() {
				return remark;
			}

			public void setRemark(String remark) {
				this.remark = remark;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}
		}

		// the class for repair work detail object
		public class RepairWorkDetailsArray {
			@Expose
			@SerializedName("answer")
			private String answer;

			/**
			 * date and rating are kept as received. Nothing here parses the date or limits the
			 * rating to a range.
			 */
			@Expose
			@SerializedName("date")
			private String date;

			@Expose
			@SerializedName("rating")
			private String rating;

			@Expose
			@SerializedName("remark")
			private String remark;


			@Expose
			@SerializedName("title")
			private String title;


			public String getAnswer() {
				return answer;
			}

			public void setAnswer(String answer) {
				this.answer = answer;
			}

			public String getDate() {
				return date;
			}

			public void setDate(String date) {
				this.date = date;
			}

			public String getRating() {
				return rating;
			}

			public void setRating(String rating) {
				this.rating = rating;
			}

			public String getRemark() {
				return remark;
			}

			public void setRemark(String remark) {
				this.remark = remark;
			}


			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}
		}

		/**
		 * The reading stays split into value and unit, so showing it means joining the two. For
		 * example, value "5" and unit "ppm" give "5 ppm".
		 */
		public class GasAnalysis{

			@Expose
			@SerializedName("rating")
			private String rating;

			@Expose
			@SerializedName("symbol")
			private String symbol;

			@Expose
			@SerializedName("title")
			private String title;

			@Expose
			@SerializedName("unit")
			private String unit;

			@Expose
			@SerializedName("value")
			private String value;

			public String getRating() {
				return rating;
			}

			public void setRating(String rating) {
				this.rating = rating;
			}

			public String getSymbol() {
				return symbol;
			}

			public void setSymbol(String symbol) {
				this.symbol = symbol;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getUnit() {
				return unit;
			}

			public void setUnit(String unit) {
				this.unit = unit;
			}

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}
		}

		/**
		 * Step counts come as three strings. total_no is stored as received, not derived from
		 * fair_no plus poor_no, so the three can disagree.
		 */
		public class StepsObject {
			@Expose
			@SerializedName("fair_no")
			private String fair_no;

			@Expose
			@SerializedName("poor_no")
			private String poor_no;

			@Expose
			@SerializedName("total_no")
			private String total_no;

			public String getFair_no() {
				return fair_no;
			}

			public void setFair_no(String fair_no) {
				this.fair_no = fair_no;
			}

			public String getPoor_no() {
				return poor_no;
			}

			public void setPoor_no(String poor_no) {
				this.poor_no = poor_no;
			}

			public String getTotal_no() {
				return total_no;
			}

			public void setTotal_no(String total_no) {
				this.total_no = total_no;
			}
		}

		public class ConnectingPipeConditionModel implements Serializable{
			@Expose
			@SerializedName("pipe_diameter")
			private String pipeDiameter;

			/**
			 * The Java name depthToBase reads the JSON key "base_depth", and pipeDiameter reads
			 * "pipe_diameter". Renaming these fields is harmless, but changing the annotation
			 * strings breaks the mapping.
			 */
			@Expose
			@SerializedName("base_depth")
			private String depthToBase;

			@Expose
			@SerializedName("type")
			private String type;

			/**
			 * conditions is a single string, not a list, despite the plural key.
			 */
			@Expose
			@SerializedName("conditions")
			private String conditions;

			public String getPipeDiameter() {
				return pipeDiameter;
			}

			public void setPipeDiameter(String pipeDiameter) {
				this.pipeDiameter = pipeDiameter;
			}

			public String getDepthToBase() {
				return depthToBase;
			}

			public void setDepthToBase(String depthToBase) {
				this.depthToBase = depthToBase;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getConditions() {
				return conditions;
			}

			public void setConditions(String conditions) {
				this.conditions = conditions;
			}
		}

	}
}
