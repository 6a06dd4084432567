<?xml version="1.0" encoding="UTF-8"?>
<rss version="2.0">
<channel>
<title>Company news</title>
<link>http://www.company.example/</link>
<item>
<title>Company reports third quarter results</title>
<link>https://apps.shareholder.com/news/1</link>
<pubDate>Thu, 05 Nov 2026 13:00:00 GMT</pubDate>
</item>
<item>
<title>Company to present at investor conference</title>
<link>https://apps.shareholder.com/news/2</link>
<pubDate>Tue, 13 Oct 2026 13:00:00 GMT</pubDate>
</item>
</channel>
</rss>
