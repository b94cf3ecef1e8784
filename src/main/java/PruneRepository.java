/*
 * Command-line entry point that passes its arguments unchanged to Prune.main.
 */
import com.bramemex.orrepository.Prune;

public class PruneRepository {
	public static void main(String[] args) {
		com.bramemex.orrepository.Prune.main(args);
	}
}
