/*
 * Command-line entry point that passes its arguments unchanged to SaveDDL.main.
 */
import com.bramemex.orrepository.SaveDDL;

public class GenerateDDL {
	public static void main(String[] args) {
		com.bramemex.orrepository.SaveDDL.main(args);
	}
}
