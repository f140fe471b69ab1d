{
 "positions": {
  "watania 1": "tr",
  "hannibal tv": "tl",
  "nessma": "tr"
 },
 "channels": [
  {
   "id": "w1",
   "name": "Watania 1",
   "logo": "{base}/media/img/free-w1.png",
   "cat": "Tunisie",
   "url": "{base}/live/free/tv/w1.m3u8",
   "ua": "",
   "ref": ""
  },
  {
   "id": "han",
   "name": "Hannibal TV",
   "logo": "{base}/media/img/free-han.png",
   "cat": "Tunisie",
   "url": "{base}/live/free/tv/han.m3u8",
   "ua": "SamPlayer/1.0",
   "ref": "https://channels.example/"
  },
  {
   "id": "nes",
   "name": "Nessma",
   "logo": "{base}/media/img/free-nes.png",
   "cat": "Tunisie",
   "url": "{base}/live/free/tv/nes.m3u8",
   "ua": "",
   "ref": ""
  },
  {
   "id": "i24",
   "name": "Info 24",
   "logo": "{base}/media/img/free-i24.png",
   "cat": "Info",
   "url": "{base}/live/free/tv/i24.m3u8",
   "ua": "",
   "ref": ""
  },
  {
   "id": "kid",
   "name": "Kids TV",
   "logo": "{base}/media/img/free-kid.png",
   "cat": "",
   "url": "{base}/live/free/tv/kid.m3u8",
   "ua": "",
   "ref": ""
  }
 ]
}
