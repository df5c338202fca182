package com.fendevel.smartcity311.utils;


public class ImageFileSaver  {
}
