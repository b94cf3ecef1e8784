import com.bramemex.orrepository.ObjectRestore;

/**
 * Entry point that passes all arguments unchanged to ObjectRestore.main.
 */
public class UpdateRepository {

	public static void main(String[] args) {
		com.bramemex.orrepository.ObjectRestore.main(args);
	}
}
