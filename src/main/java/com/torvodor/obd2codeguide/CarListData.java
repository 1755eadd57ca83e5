/*
 * Holds two parallel static tables of the car makes the app offers: carMake gives each make's
 * display name and carLogo the drawable at the same position. Both have 38 entries, with "Other"
 * and the generic icon last. Other code indexes both arrays by a car ID minus one, so ID 1 is
 * Acura and ID 38 is Other.
 */
package com.torvodor.obd2codeguide;

/**
 * Add or remove entries at the same index in both arrays, and keep "Other" last. A shift would
 * pair names with the wrong logos and move the ID 38 that other code tests for the generic make.
 */
public class CarListData {

	// Car make string array
	public static final String[] carMake = {
		"Acura",
		"Audi",
		"BMW",
		"Buick",
		"Cadillac",
		"Chevrolet",
		"Chrysler",
		"Dodge",
		"Ford",
		"GMC",
		"Honda",
		"Hummer",
		"Hyundai",
		"Infiniti",
		"Isuzu",
		"Jaguar",
		"Jeep",
		"KIA",
		"Land Rover",
		"Lexus",
		"Lincoln",
		"Mazda",
		"Mercedes",
		"Mercury",
		"MINI",
		"Mitsubishi",
		"Nissan",
		"Oldsmobile",
		"Pontiac",
		"Saab",
		"Saturn",
		"Scion",
		"Subaru",
		"Suzuki",
		"Toyota",
		"Volkswagen",
		"Volvo",
		"Other"};

	// Car make logo array
	public final static int[] carLogo = {
		R.drawable.car_icon_acura,
		R.drawable.car_icon_audi,
		R.drawable.car_icon_bmw,
		R.drawable.car_icon_buick,
		R.drawable.car_icon_cadillac,
		R.drawable.car_icon_chevrolet,
		R.drawable.car_icon_chrysler,
		R.drawable.car_icon_dodge,
		R.drawable.car_icon_ford,
		R.drawable.car_icon_gmc,
		R.drawable.car_icon_honda,
		R.drawable.car_icon_hummer,
		R.drawable.car_icon_hyundai,
		R.drawable.car_icon_infiniti,
		R.drawable.car_icon_isuzu,
		R.drawable.car_icon_jaguar,
		R.drawable.car_icon_jeep,
		R.drawable.car_icon_kia,
		R.drawable.car_icon_land_rover,
		R.drawable.car_icon_lexus,
		R.drawable.car_icon_lincoln,
		R.drawable.car_icon_mazda,
		R.drawable.car_icon_mercedes_benz,
		R.drawable.car_icon_mercury,
		R.drawable.car_icon_mini,
		R.drawable.car_icon_mitsubishi,
		R.drawable.car_icon_nissan,
		R.drawable.car_icon_oldsmobile,
		R.drawable.car_icon_pontiac,
		R.drawable.car_icon_saab,
		R.drawable.car_icon_saturn,
		R.drawable.car_icon_scion,
		R.drawable.car_icon_subaru,
		R.drawable.car_icon_suzuki,
		R.drawable.car_icon_toyota,
		R.drawable.car_icon_volkswagen,
		R.drawable.car_icon_volvo,
		R.drawable.car_icon_generic
	};

}
