package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

public class RoadCheckingFormResult implements Serializable {
}
