/*
 * Command-line entry point that passes its arguments unchanged to CreateRepository.main.
 */
import com.bramemex.orrepository.CreateRepository;

public class CreateVersionRepository {

	public static void main(String[] args) {
		com.bramemex.orrepository.CreateRepository.main(args);
	}
}
