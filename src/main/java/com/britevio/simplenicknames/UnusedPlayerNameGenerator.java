package com.britevio.simplenicknames;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnusedPlayerNameGenerator extends NicknameGenerator {
    /**
     * %d is the page number. The query asks for names 3 to 16 chars long, sorted by availability
     * date. The system property simplenicknames.apiUrl replaces the address before the query.
     */
    public static final String API_URL_FORMAT =
            System.getProperty("simplenicknames.apiUrl", "https://laby.net/api/v3/names") + "?" +
                    "order_by=available_from" +
                    "&order=ASC" +
                    "&page=%d" +
                    "&popularity=0" +
                    "&min_length=3" +
                    "&max_length=16" +
                    "&is_og=none";
                    
    // When fewer names than this are stored, a new fetch is started.
    @SuppressWarnings("FieldCanBeLocal")
    int min_storage_size = 25;

    // This list will be used in a multithreaded environment, with write operations occurring asynchronously.
    // This is the reason for the use of a CopyOnWriteArrayList here.
    private final List<String> unusedNames = new CopyOnWriteArrayList<>();

    private final HttpClient httpClient = HttpClient.newHttpClient();
    /**
     * The last fetch started, which includes adding its names to the list. It is null only before
     * the first fetch.
     */
    private CompletableFuture<Void> currentRequest;

    public UnusedPlayerNameGenerator(ServerNicknameManager manager) {
        super(manager);
        // The first fetch starts at server start, so names are usually ready before the first
        // request.
        startPopulateUnusedNames();
    }

    private void startPopulateUnusedNames() {
        try {
            SimpleNicknamesMain.LOGGER.debug("Trying to fetch unused player names from API...");
            currentRequest = fetchRandomNames()
                    .thenAcceptAsync(unusedNames::addAll);

        }
        catch (Exception e) {
            SimpleNicknamesMain.LOGGER.error("Failed to fetch unused player names from API!", e);
            // Only errors raised while building the request land here. Network and parse errors
            // surface later through currentRequest.
            throw new RuntimeException(e);
        }
    }

    private CompletableFuture<List<String>> fetchRandomNames() throws URISyntaxException {
        int max_pages = Config.getMaxApiPage();
        // Picks a page from 1 to max_pages. For 5, that is a page from 1 to 5.
        int page = random.nextInt(max_pages) + 1;

        HttpRequest request = buildHttpRequest(page);

        return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApplyAsync(response -> {
                    List<String> newNames = new ArrayList<>(25);
                    String responseBody = response.body();
                    SimpleNicknamesMain.LOGGER.debug("API Response: {}", responseBody);

                    JsonElement responseJson = new Gson().fromJson(responseBody, JsonElement.class);
                    // A top-level array of objects with a string "name" is expected. Any other
                    // shape throws inside the future.
                    JsonArray namesArray = responseJson.getAsJsonArray();

                    for (JsonElement nameElement : namesArray) {
                        String name = nameElement.getAsJsonObject().get("name").getAsString();
                        newNames.add(name);
                    }

                    return newNames;
                });

    }

    private static HttpRequest buildHttpRequest(int page) throws URISyntaxException {
        String url = String.format(API_URL_FORMAT, page);
        // A response slower than 5 seconds fails the fetch instead of waiting indefinitely.
        Duration timeout = Duration.ofSeconds(5);

        return HttpRequest.newBuilder()
                .uri(new URI(url))
                .timeout(timeout)
                .GET()
                .build();
    }

    @Override
    public String generateNicknameCandidate() {
        SimpleNicknamesMain.LOGGER.debug("Generating nickname candidate now...");
        SimpleNicknamesMain.LOGGER.debug("Current unused names: {}", unusedNames);
        // If fewer names than the minimum are stored, and no name fetching is already running, start refilling the storage.
        if (unusedNames.size() < min_storage_size && (currentRequest == null || currentRequest.isDone())) {
            startPopulateUnusedNames();
        }
        if (unusedNames.isEmpty())
        {
            try {
                // Waits for the fetch to finish and its names to be added. A failed fetch is
                // rethrown wrapped in a RuntimeException.
                currentRequest.get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // A fetch can bring no names, e.g. a page past the last one with results: no candidate then.
        if (unusedNames.isEmpty()) return null;
        //noinspection SequencedCollectionMethodCanBeUsed
        return unusedNames.removeFirst();
    }
}
